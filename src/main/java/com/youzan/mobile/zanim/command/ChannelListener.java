/*
 * Callback that receives channel events as a what code, a status value and a non-null message
 * text.
 */
package com.youzan.mobile.zanim.command;

import org.jetbrains.annotations.NotNull;

public interface ChannelListener {
    /**
     * SocketChannel passes what 1 for a successful connect and what 2 for every failure it
     * reports.
     */
    void onEvent(int what, int status, @NotNull String msg);

    final class Companion {
        static final ChannelListener.Companion INSTANCE = new ChannelListener.Companion();

        private Companion() {
        }
    }
}
