/*
 * Tests CheckoutAlarmReceiver's two entry points under Robolectric. BOOT_COMPLETED shows a toast,
 * schedules a repeating ELAPSED_REALTIME_WAKEUP alarm whose interval is the stored refresh time in
 * hours, and starts CheckCheckedOutService. The alarm's own explicit broadcast only starts the
 * service.
 */
package com.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheckoutAlarmReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends a broadcast as Android does and returns the service that it started. */
    private String broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedService gives null when no service was started, so a receiver that starts
        // nothing fails the test here with a NullPointerException.
        return shadowOf(app).getNextStartedService().getComponent().getClassName();
    }

    private ScheduledAlarm nextAlarm() {
        // getNextScheduledAlarm removes the alarm it returns and gives null when none is
        // scheduled.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    }

    @Test
    public void bootSetsRepeatingAlarmEveryRefreshTimeAndStartsCheck() {
        // 600 hours: above 596, where an int interval would overflow
        new SessionManager(app).setApiRefreshTime("600");
        assertEquals(CheckCheckedOutService.class.getName(), broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED)));
        assertEquals("Boot completed", ShadowToast.getTextOfLatestToast());
        ScheduledAlarm alarm = nextAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // 600 × 3,600,000 ms per hour = 2,160,000,000, which is past Integer.MAX_VALUE
        // (2,147,483,647), so the receiver must compute the interval as a long.
        assertEquals(2_160_000_000L, alarm.getIntervalMs());
        // The alarm's PendingIntent targets this receiver, so each tick returns as the explicit
        // broadcast tested below.
        assertEquals(CheckoutAlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void alarmTickStartsCheckOnly() {
        assertEquals(CheckCheckedOutService.class.getName(), broadcast(new Intent(app, CheckoutAlarmReceiver.class)));
        // An explicit intent with no boot action sets no alarm and shows no toast.
        assertNull(nextAlarm());
        assertNull(ShadowToast.getLatestToast());
    }
}
