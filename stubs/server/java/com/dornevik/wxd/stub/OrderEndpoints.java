package com.dornevik.wxd.stub;

/** The stand-in server's endpoints for orders, customers. */
final class OrderEndpoints {
    private OrderEndpoints() {
    }

    static void register(StandInServer server) {
    }
}
