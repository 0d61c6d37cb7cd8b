/*
 * Empty marker event that AdManager posts on EventBus when a full-screen ad flow ends.
 */
package com.rennotix.image.mosaic.ads;

public class AdClosedEvent {
}
