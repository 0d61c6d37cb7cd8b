package com.rennotix.image.mosaic.base;

/**
 * State shared between screens while the app runs.
 */
public class AppState {
    /** Set by the jigsaw screen's pages when they are shown: true while the splicing page is. */
    public static boolean isSplicingMode;

    /** Which of the nine-grid crop screen's two save calls its save button takes. */
    public static boolean showWatermark;
}
