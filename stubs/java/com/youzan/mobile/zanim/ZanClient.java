// Plain stand-in for the IM push client core (com.youzan.mobile.zanim), which is not in the tree.
// No IM server can be reached here: every request fails at once as "socket disconnected".
package com.youzan.mobile.zanim;

import android.os.Bundle;

import com.youzan.mobile.zanim.command.TypedCallback;
import com.youzan.mobile.zanim.protocol.Protocol;

public final class ZanClient {

    private final String appKey;

    public ZanClient(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    /** Sends command what with args; the reply goes to callback. */
    public void send(int what, String reqId, Bundle args, TypedCallback callback) {
        int status = Protocol.ProtocolStatus.INSTANCE.getSocketDisconnected();
        callback.onFailure(new ImException(status, Protocol.ErrorMessages.INSTANCE.getMessage(status),
                new Throwable("request: " + reqId)));
    }

    /** Drops the pending request reqId; nothing is ever pending here. */
    public void cancel(String reqId) {
    }
}
