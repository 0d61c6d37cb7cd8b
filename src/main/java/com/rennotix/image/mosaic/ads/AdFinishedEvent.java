/*
 * Empty marker event that AdManager posts on EventBus when an interstitial request ends without an
 * ad being shown.
 */
package com.rennotix.image.mosaic.ads;

public class AdFinishedEvent {
}
