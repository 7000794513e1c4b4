package com.dornevik.wxd.stub;

/** The stand-in server's endpoints for shops, shop settings, certification, decoration. */
final class ShopEndpoints {
    private ShopEndpoints() {
    }

    static void register(StandInServer server) {
    }
}
