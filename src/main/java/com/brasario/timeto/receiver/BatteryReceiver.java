/*
 * Starts KidService each time this receiver gets a broadcast, whatever the intent's action. The
 * incoming intent's action and extras are neither checked nor passed on to the service.
 */
package com.brasario.timeto.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brasario.timeto.KidService;

public class BatteryReceiver extends BroadcastReceiver {

    private static final String TAG = "WakeUpReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v(TAG, "WakeUpReceiver...Battery");
        Intent serviceIntent = new Intent(context, KidService.class);
        serviceIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.startService(serviceIntent);

    }
}
