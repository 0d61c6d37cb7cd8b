package com.rennotix.image.mosaic.loginAndVip.model;

// Posted on the event bus after a user has logged in or registered.
public class UserEvent {
}
