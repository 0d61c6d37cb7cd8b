package com.rennotix.image.mosaic;

import backend.BackendServer;

/**
 * One backend stand-in for the test run, on a free loopback port; the app reaches it, and its
 * WeChat web API, through the mosaic.api.base and mosaic.wechat.api settings that
 * AppConstants.init reads.
 */
public final class TestBackend {
    private static BackendServer server;

    private TestBackend() {
    }

    public static synchronized BackendServer get() {
        if (server == null) {
            server = new BackendServer();
            try {
                String base = server.start(0);
                System.setProperty("mosaic.api.base", base);
                System.setProperty("mosaic.wechat.api", base);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }
}
