package com.utility;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.Toast;

public class CheckoutAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The system drops alarms on reboot, so the repeat is scheduled again here; the service
        // below starts on every broadcast either way.
        if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
            // Set the alarm here.
            Toast.makeText(context, "Boot completed", Toast.LENGTH_LONG).show();
            setRepeatAlarm(context);
        }
        //start service to check out according to radius set
        Intent checkOutService = new Intent(context.getApplicationContext(), CheckCheckedOutService.class);
        context.startService(checkOutService);
    }

    /**
     * set alarm manager to repeat after the stored refresh time (in hours)
     */
    private void setRepeatAlarm(Context context) {

        int time = Integer.parseInt(new SessionManager(context).getApiRefreshTime());
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent myIntent = new Intent(context, CheckoutAlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, 0);

        long startTime = SystemClock.elapsedRealtime();

        // This is computed in long, so 2 hours gives 7,200,000 ms and large values don't overflow.
        long interval = AlarmManager.INTERVAL_HOUR * time;

        // The first run comes one interval from now, and the inexact timing lets it drift.
        alarm.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, startTime + interval, interval, pendingIntent);

    }
}
