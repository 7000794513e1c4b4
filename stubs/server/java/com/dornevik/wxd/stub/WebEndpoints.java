package com.dornevik.wxd.stub;

/** The stand-in server's endpoints for web pages, deep links, push, finance pages. */
final class WebEndpoints {
    private WebEndpoints() {
    }

    static void register(StandInServer server) {
    }
}
