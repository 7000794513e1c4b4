package com.dornevik.wxd.message.notify;

import android.os.Handler;
import android.os.Message;

/**
 * Runs a poll when the service's message 0 comes due, unless the service has been destroyed or a
 * poll is still under way.
 */
class NotifyPollHandler extends Handler {
    private final NotifyPollService service;

    NotifyPollHandler(NotifyPollService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0 && !service.stopped && !service.isActive) {
            service.isActive = true;
            service.pollNotifications();
        }
    }
}
