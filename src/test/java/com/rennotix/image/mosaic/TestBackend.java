package com.rennotix.image.mosaic;

import backend.BackendServer;

/**
 * One backend stand-in for the test run, on a free loopback port; the app reaches it through the
 * mosaic.api.base setting that AppConstants.init reads.
 */
public final class TestBackend {
    private static BackendServer server;

    private TestBackend() {
    }

    public static synchronized BackendServer get() {
        if (server == null) {
            server = new BackendServer();
            try {
                System.setProperty("mosaic.api.base", server.start(0));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }
}
