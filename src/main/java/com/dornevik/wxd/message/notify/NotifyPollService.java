/*
 * Runs notification polling as a sticky service: each start posts message 0 to pollHandler after
 * the current delay. pollNotifications fires a NotifyPollTask with a NotifyPollListener, and
 * increaseDelay steps the delay field through a fixed back-off. schedulePoll and cancelPoll set or
 * clear, through NotifyPollUtils, a broadcast to NotifyReceiver under the action that receiver
 * answers by starting this service. onDestroy marks the service stopped and drops pending
 * messages.
 */
package com.dornevik.wxd.message.notify;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.dornevik.wxd.message.notify.task.NotifyPollTask;
import com.dornevik.wxd.common.utils.LogUtil;
import com.dornevik.wxd.utils.NotifyPollUtils;

import java.util.HashMap;
import java.util.List;

public class NotifyPollService extends Service {
    boolean isActive;
    /**
     * Milliseconds before the next poll message; it starts at 0, so the first start posts the
     * message at once.
     */
    int delay = 0;
    /**
     * Set true only in onDestroy, once the service has ended.
     */
    boolean stopped = false;
    private Handler pollHandler = new NotifyPollHandler(this);

    final void resetDelay() {
        delay = 0;
    }

    /**
     * The next delay is chosen from the passed value, not from the field: 0 to 2000, 4000, 8000,
     * 16000, then 30000, which stays at 30000. Any other value, such as 5000, leaves the field
     * unchanged.
     */
    void increaseDelay(int delay) {
        switch (delay) {
        case 0:
            setDelay(2000);
            break;
        case 2000:
            setDelay(4000);
            break;
        case 4000:
            setDelay(8000);
            break;
        case 8000:
            setDelay(16000);
            break;
        case 16000:
            setDelay(30000);
            break;
        case 30000:
            setDelay(30000);
            break;
        default:
            break;
        }
    }

    private void setDelay(int delay) {
        this.delay = delay;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to restart the service if it is killed; each start posts
        // another message after delay ms.
        pollHandler.sendEmptyMessageDelayed(0, delay);
        return START_STICKY;
    }

    final void pollNotifications() {
        NotifyPollTask task = new NotifyPollTask(this);
        task.setListener(new NotifyPollListener(this));
        task.request((HashMap) null);
    }

    final void schedulePoll() {
        NotifyPollUtils.schedule(this, NotifyReceiver.class,
                "com.dornevik.wxd.action.NOTIFY_POLL_START");
    }

    final void cancelPoll() {
        NotifyPollUtils.cancel(this, NotifyReceiver.class,
                "com.dornevik.wxd.action.NOTIFY_POLL_START");
    }

    // 本应用进程不在前台时返回 true
    boolean isAppInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Since Android 5 the task list holds only the app's own tasks, so the importance of the
        // app's process is read. A missing process entry counts as not being in the background.
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (context.getPackageName().equals(process.processName)) {
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.log(" NotifyPollService onDestroy");
        stopped = true;
        // Removing the pending what-0 messages keeps a queued poll from running after the service
        // is gone.
        pollHandler.removeMessages(0);
    }

}
