package com.dornevik.wxd.stub;

/** The stand-in server's endpoints for statistics, income, withdrawal, WeChat collection. */
final class CashierEndpoints {
    private CashierEndpoints() {
    }

    static void register(StandInServer server) {
    }
}
