package com.dornevik.wxd.stub;

/** The stand-in server's endpoints for supplier market, union goods, followed suppliers. */
final class MarketEndpoints {
    private MarketEndpoints() {
    }

    static void register(StandInServer server) {
    }
}
