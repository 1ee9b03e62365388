package com.utility;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.staffingie.InternetConnection;
import com.staffingie.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * This class is to make api request to check out location while user is
 * currently checked in and get response on crossing the specific radius
 */
public class CheckCheckedOutService extends Service {

    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // This runs only when the service is created, so every check ends by stopping the
        // service and the next alarm creates it again. With no connection, no request is made.
        if (InternetConnection.isInternet(this))
            checkOut();
        else
            stopSelf();

    }

    public CheckCheckedOutService() {
    }

    @Override
    public void onDestroy() {
        if (requestQueue != null)
            requestQueue.stop();
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Api to get whether user has crossed the checked out range or not
     */
    private void checkOut() {
        String api_url = getResources().getString(R.string.api_base_url) + "user/checkcheckout";
        StringRequest MyStringRequest = new StringRequest(Request.Method.POST, api_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("register response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("1")) {
                        //stop location service and cancel alarm manager
                        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        Intent myIntent = new Intent(CheckCheckedOutService.this, CheckoutAlarmReceiver.class);
                        // Request code 0, no flags and the same receiver must match the
                        // PendingIntent that CheckoutAlarmReceiver schedules, or cancel finds no
                        // alarm to remove.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(CheckCheckedOutService.this, 0, myIntent, 0);

                        if (alarm != null) {
                            alarm.cancel(pendingIntent);
                        }
                        //stop location service
                        Intent locationService = new Intent(CheckCheckedOutService.this, LocationService.class);
                        stopService(locationService);
                        CheckCheckedOutService.this.stopSelf();
                    } else {
                        Toast.makeText(CheckCheckedOutService.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        CheckCheckedOutService.this.stopSelf();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CheckCheckedOutService.this.stopSelf();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // networkResponse is null on timeouts or lost connections; the resulting
                    // exception lands in the catch below.
                    String responseBody = new String(error.networkResponse.data, "utf-8");
                    JSONObject jsonObject = new JSONObject(responseBody);
                    Toast.makeText(CheckCheckedOutService.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                CheckCheckedOutService.this.stopSelf();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                SessionManager sessionManager = new SessionManager(CheckCheckedOutService.this);
                params.put("checkinid", sessionManager.getEventId());
                return params;
            }
        };
        // Add the request we just defined to our request queue.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(MyStringRequest);
        // The first attempt times out after 30000 ms, and the single retry grows that by the
        // multiplier (30000 + 30000 × 1.0 = 60000 ms).
        MyStringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
}
