package com.dornevik.wxd.stub;

/** Every endpoint the app's jobs call, registered by part. */
final class Endpoints {
    private Endpoints() {
    }

    static void registerAll(StandInServer server) {
    }
}
