/*
 * Runs CheckCheckedOutService under Robolectric against a local StaffingApi server that reads its
 * check-ins from stubs/checkins.csv. Each test stores an event id and sends BOOT_COMPLETED, so the
 * receiver schedules the repeating alarm and starts the service; the test then builds that service
 * from the started intent. Volley replies on its own threads, and those replies reach the app only
 * when the main looper idles, so await keeps idling until a condition holds. The tests then check
 * the alarm, the toast, and whether the service stopped itself and LocationService.
 */
package com.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.staffingie.R;

import java.net.BindException;
import java.net.URI;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.StaffingApi;

/** The check-out check against the stand-in API (stubs/), started by the receiver at boot. */
@RunWith(RobolectricTestRunner.class)
public class CheckCheckedOutServiceTest {

    /**
     * Kept across tests so that later tests skip starting the server; if a start still finds the
     * port taken, the BindException catch below handles it.
     */
    private static boolean serving;
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the stand-in on api_base_url's port, unless one started by hand listens there. */
    @Before
    public void startStandIn() throws Exception {
        try {
            // getPort gives -1 when the URL names no port, so api_base_url must carry an explicit
            // port for the server to bind.
            if (!serving) StaffingApi.start(URI.create(app.getString(R.string.api_base_url)).getPort(), Path.of("stubs/checkins.csv"));
        } catch (BindException running) {
        }
        // Set even after a BindException, because a server already listening on that port then
        // answers the requests.
        serving = true;
    }

    /** Boots the app with the given event id stored and runs the service that the receiver started. */
    private CheckCheckedOutService boot(String eventId) {
        // Null leaves the event id unset, so its stored default (empty, per SessionManagerTest) is
        // sent, and the server rejects that with 400.
        if (eventId != null) new SessionManager(app).setEventId(eventId);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast only queues onReceive on the main looper; idling runs it.
        shadowOf(Looper.getMainLooper()).idle();
        // Drops the receiver's "Boot completed" toast so the assertions see only toasts from the
        // service.
        ShadowToast.reset();
        Intent started = shadowOf(app).getNextStartedService();
        // create() runs onCreate only, not onStartCommand.
        return Robolectric.buildService(CheckCheckedOutService.class, started).create().get();
    }

    /** Delivers Volley's replies on the main looper until done holds or the time runs out. */
    private static void await(BooleanSupplier done, long millis) throws InterruptedException {
        // The condition is tested before each sleep, so one that already holds returns at once;
        // with 10_000 ms and 20 ms sleeps this makes about 500 rounds at most.
        for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void outOfRangeChecksOut() throws Exception {
        CheckCheckedOutService service = boot("1");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertTrue(alarms.peekNextScheduledAlarm() != null);
        await(() -> shadowOf(service).isStoppedBySelf(), 10_000);
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Checking out cancels the repeating alarm, so none remains scheduled.
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void withinRangeShowsMessageAndStopsForTheNextAlarm() throws Exception {
        CheckCheckedOutService service = boot("2");
        await(() -> ShadowToast.getLatestToast() != null, 10_000);
        assertEquals("You are still within the check-out range", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void noNetworkSendsNoRequest() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Event id 1 would be checked out, had a request gone.
        CheckCheckedOutService service = boot("1");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // This waits the full 3 s unless the alarm disappears; the alarm stays only if no request
        // went out, since a reply for id 1 would cancel it.
        await(() -> alarms.peekNextScheduledAlarm() == null, 3_000);
        assertTrue(alarms.peekNextScheduledAlarm() != null);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void missingEventIdReachesErrorListener() throws Exception {
        CheckCheckedOutService service = boot(null);
        // An HTTP 400 goes to Volley's error listener, not the success one; Volley logs the code
        // under its own tag, which shows that the reply arrived.
        BooleanSupplier replied = () -> ShadowLog.getLogsForTag("Volley").stream().anyMatch(log -> log.msg.contains("response code 400"));
        await(replied, 10_000);
        assertTrue(replied.getAsBoolean());
        await(() -> shadowOf(service).isStoppedBySelf(), 1_000);
        // The expected text is the message field of the 400 body, so the error path must read the
        // response body.
        assertEquals("checkinid is required", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
