package com.example.cloudvideo;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/**
 * The tests' side of the host: the backend stand-in (one per Robolectric sandbox, on a free port, back to its
 * seed for each test), the app pointed at it, and a default media info for any clip the players open.
 */
public final class Backend {

    private Backend() {
    }

    public static void start() {
        System.setProperty("stubs.server", StubServer.start(0));
        StubServer.reset();
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(10000, 0);
            }
        });
    }
}
