package com.dornevik.wxd.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.dornevik.wxd.AppTestBase;
import com.dornevik.wxd.message.notify.NotifyPollService;
import com.dornevik.wxd.message.notify.NotifyReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Notify polling: the app's start broadcasts to the receiver, which starts the service; it polls and sets the next alarm. */
public class NotifyPollTest extends AppTestBase {

    @Test
    public void appStartPollsAndSchedulesTheNextPoll() throws Exception {
        signIn();
        Application app = RuntimeEnvironment.getApplication();
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("the receiver started no service", started);
        assertEquals(NotifyPollService.class.getName(), started.getComponent().getClassName());

        Robolectric.buildService(NotifyPollService.class, started).create().startCommand(0, 1);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        waitUntil("next poll scheduled", () -> shadowOf(alarms).peekNextScheduledAlarm() != null);

        assertTrue(server.calls.contains("kdt.app.notify.poll"));
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(alarms).peekNextScheduledAlarm();
        Intent wake = shadowOf(next.operation).getSavedIntent();
        assertEquals(NotifyReceiver.class.getName(), wake.getComponent().getClassName());
        assertEquals("com.dornevik.wxd.action.NOTIFY_POLL_START", wake.getAction());
    }
}
