/*
 * Single shared DislikeDialogListener that does nothing; the private constructor keeps INSTANCE
 * the only copy.
 */
package com.rennotix.image.mosaic.ads;

public final class NoopDislikeCallback implements DislikeDialog.DislikeDialogListener {
    public static final NoopDislikeCallback INSTANCE = new NoopDislikeCallback();

    private NoopDislikeCallback() {
    }
}
