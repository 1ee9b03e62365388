/*
 * Checks that SessionManager instances on one context share stored values, that keys never written
 * fall back to defaults, and that clearPreferences on one instance resets what another instance
 * reads.
 */
package com.utility;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    @Test
    public void valuesAreSharedAndClearBringsDefaultsBack() {
        Context context = RuntimeEnvironment.getApplication();
        SessionManager writer = new SessionManager(context);
        writer.setApiRefreshTime("3");
        writer.setEventId("42");
        writer.setUserLatitude("53.1");
        writer.setCheckInLongitude("-6.2");

        // A new instance sees the first one's writes, so the values live in shared storage and not
        // in the instance.
        SessionManager reader = new SessionManager(context);
        assertEquals("3", reader.getApiRefreshTime());
        assertEquals("42", reader.getEventId());
        assertEquals("53.1", reader.getUserLatitude());
        assertEquals("-6.2", reader.getCheckInLongitude());
        // The check-out range and user id were never written, so their defaults show: "1000" and
        // empty.
        assertEquals("1000", reader.getCheckOutRange());
        assertEquals("", reader.getUserId());

        reader.clearPreferences();
        // After clearing, the defaults return unevenly: refresh time gives "1" and check-in
        // longitude "0.0", while event id and user latitude give empty.
        assertEquals("1", writer.getApiRefreshTime());
        assertEquals("", writer.getEventId());
        assertEquals("", writer.getUserLatitude());
        assertEquals("0.0", writer.getCheckInLongitude());
    }
}
