package com.rennotix.image.mosaic.entity;

/**
 * An EventBus message between screens; refreshUserEvent() asks the screens that show the user to
 * read it again.
 */
public class MessageEvent {
    private boolean refreshUser;

    public static MessageEvent refreshUserEvent() {
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.refreshUser = true;
        return messageEvent;
    }

    public boolean isRefreshUser() {
        return refreshUser;
    }
}
