package com.dornevik.wxd.stub;

/** The stand-in server's endpoints for own goods, categories, sharing. */
final class GoodsEndpoints {
    private GoodsEndpoints() {
    }

    static void register(StandInServer server) {
    }
}
