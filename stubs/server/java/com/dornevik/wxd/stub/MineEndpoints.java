package com.dornevik.wxd.stub;

/** The stand-in server's endpoints for mine and enterprise tabs, withdrawal accounts. */
final class MineEndpoints {
    private MineEndpoints() {
    }

    static void register(StandInServer server) {
    }
}
