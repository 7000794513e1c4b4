// Plain stand-in for the IM push client core (com.youzan.mobile.zanim), which is not in the tree.
// Status codes SocketChannel hands to its ChannelListener.
package com.youzan.mobile.zanim.command;

public final class ChannelResult {

    public static final ChannelResult INSTANCE = new ChannelResult();

    private ChannelResult() {
    }

    public int getConnectSuccess() {
        return 0;
    }

    public int getConnectTimeout() {
        return 1;
    }

    public int getConnectIoError() {
        return 2;
    }

    public int getConnectSecurityError() {
        return 3;
    }

    public int getConnectError() {
        return 4;
    }

    public int getWriteIoError() {
        return 5;
    }

    public int getStreamClosed() {
        return 6;
    }
}
