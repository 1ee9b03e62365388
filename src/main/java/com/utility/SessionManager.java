package com.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This class is for storing and accessing local preference stored in device
 */
public class SessionManager {

    private static final String FROM = "from";

    // Shared preferences file name
    private static final String PREF_NAME = "staffing";

    private static final String CHECK_OUT_RANGE = "check_out_range";
    private static final String API_REFRESH_TIME = "api_time";
    /**
     * Changing any key string orphans values already saved under the old one.
     */
    private static String USER_ID = "user_id";
    private static String EVENT_ID = "event_id";
    private static String LATITUDE = "latitude";
    private static String LONGITUDE = "longitude";
    private static String CHECK_IN_LATITUDE = "checkin_latitude";
    private static String CHECK_IN_LONGITUDE = "checkin_longitude";

    // Shared Preferences
    private SharedPreferences pref;

    // Editor for Shared preferences
    private SharedPreferences.Editor editor;

    // Context
    private Context _context;

    // Shared pref mode
    private int PRIVATE_MODE = Context.MODE_PRIVATE;

    /**
     * This opens the private "staffing" file. One editor is kept and shared by every setter, and
     * each setter applies at once, so new values are readable immediately while disk writes finish
     * in the background.
     */
    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        editor.apply();
    }

    /**
     * clear preferences
     */
    public void clearPreferences() {
        // This removes every key, so each getter then returns its default, including refresh time
        // "1" and an empty event id.
        pref.edit().clear().apply();
    }

    /**
     * set Alarm Manager refresh time
     */
    public void setApiRefreshTime(String time) {
        editor.putString(API_REFRESH_TIME, time);
        editor.apply();
    }

    /**
     * Get Alarm Manager refresh time
     *
     * @return refresh time
     */
    public String getApiRefreshTime() {
        // The value is stored as text and parsed as a whole number of hours by
        // CheckoutAlarmReceiver; a non-numeric value makes that parse throw.
        return pref.getString(API_REFRESH_TIME, "1");
    }

    /**
     * set Checkout Radius
     */
    public void setCheckOutRange(String term) {
        editor.putString(CHECK_OUT_RANGE, term);
        editor.apply();
    }

    /**
     * Get Checkout Radius
     *
     * @return checkout radius
     */
    public String getCheckOutRange() {
        return pref.getString(CHECK_OUT_RANGE, "1000");
    }

    /**
     * Set UserId
     */
    public void setUserId(String user_id) {
        editor.putString(USER_ID, user_id);
        editor.apply();
    }

    /**
     * get UserId
     *
     * @return UserId
     */
    public String getUserId() {

        return pref.getString(USER_ID, "");
    }

    /**
     * Set EventId
     */
    public void setEventId(String event_id) {
        editor.putString(EVENT_ID, event_id);
        editor.apply();
    }

    /**
     * get EventId
     *
     * @return EventId
     */
    public String getEventId() {

        // This stays empty until set, and CheckCheckedOutService sends it as checkinid.
        return pref.getString(EVENT_ID, "");
    }

    /**
     * set user current latitude
     */
    public void setUserLatitude(String latitude) {
        editor.putString(LATITUDE, latitude);
        editor.apply();
    }
    /**
     * set user current longitude
     */

    public void setUserLongitude(String longitude) {
        editor.putString(LONGITUDE, longitude);
        editor.apply();
    }
    /**
     * get  user current latitude
     *
     */
    public String getUserLatitude() {

        return pref.getString(LATITUDE, "");
    }

    /**
     * get  user current longitude
     *
     */
    public String getUserLongitude() {

        return pref.getString(LONGITUDE, "");
    }

    /**
     * set check-in latitude
     */
    public void setCheckInLatitude(String latitude) {
        editor.putString(CHECK_IN_LATITUDE, latitude);
        editor.apply();
    }
    /**
     * set check-in longitude
     */

    public void setCheckInLongitude(String longitude) {
        editor.putString(CHECK_IN_LONGITUDE, longitude);
        editor.apply();
    }
    /**
     * get check-in latitude
     *
     */
    public String getCheckInLatitude() {

        // The default is "0.0", unlike the current-position getters, which default to an empty
        // string.
        return pref.getString(CHECK_IN_LATITUDE, "0.0");
    }

    /**
     * get check-in longitude
     *
     */
    public String getCheckInLongitude() {

        return pref.getString(CHECK_IN_LONGITUDE, "0.0");
    }
}
