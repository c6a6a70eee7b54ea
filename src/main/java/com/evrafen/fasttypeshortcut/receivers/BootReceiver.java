/*
 * Launches MainActivity from any broadcast it gets; LaunchTest shows that the boot extra makes
 * that activity finish at once.
 */
package com.evrafen.fasttypeshortcut.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrafen.fasttypeshortcut.pages.main.MainActivity;

/**
 * Starts MainActivity with boot=1 after the device boots, so that it starts FloatingViewService.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.putExtra("boot", 1);
        // A receiver's context is not an activity, so starting an activity from it needs a new
        // task.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mainIntent);
    }
}
