package com.dornevik.wxd.message.notify;

import android.content.Intent;

import com.dornevik.wxd.R;
import com.dornevik.wxd.business.push.entity.PushMsgData;
import com.dornevik.wxd.common.utils.NotificationHelper;
import com.dornevik.wxd.guide.ui.SplashActivity;
import com.dornevik.wxd.message.notify.task.NotifyPollTask;

import java.util.List;

/**
 * Handles one poll: the notifications it brought are shown while the app is in the background,
 * the delay goes back to 0 after a good answer and backs off after a failed one, and the next
 * poll is scheduled unless the service was destroyed meanwhile.
 */
class NotifyPollListener implements NotifyPollTask.Listener {
    private static final int NOTIFY_ID_BASE = 0x4e00;

    private final NotifyPollService service;

    NotifyPollListener(NotifyPollService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(List<PushMsgData> notifications) {
        service.isActive = false;
        service.resetDelay();
        if (notifications != null && !notifications.isEmpty() && service.isAppInBackground(service)) {
            for (int i = 0; i < notifications.size(); i++) {
                PushMsgData data = notifications.get(i);
                Intent intent = new Intent(service, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("uri", data.getUri());
                NotificationHelper.showNotification(service, intent, data.content, NOTIFY_ID_BASE + i,
                        R.mipmap.ic_launcher, R.mipmap.ic_launcher);
            }
        }
        if (!service.stopped) {
            service.schedulePoll();
        }
    }

    @Override
    public void onFailure() {
        service.isActive = false;
        service.increaseDelay(service.delay);
        if (!service.stopped) {
            service.schedulePoll();
        }
    }
}
