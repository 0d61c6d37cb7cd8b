package com.rennotix.image.mosaic;

/**
 * View ids that screens look up by these names, each the id of the view in its layout.
 */
public final class ViewIds {
    private ViewIds() {
    }
}
