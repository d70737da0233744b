/*
 * Turns each connectivity-change broadcast into one of two EventBus calls, depending on whether an
 * active network is connected at that moment.
 */
package com.garririx.flawsweeper.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garririx.flawsweeper.event.EventBus;

/**
 * Below API 24: reports CONNECTIVITY_ACTION broadcasts to the app's network notifier.
 */
public class NetWorkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions delivered to this receiver are ignored.
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing system service and no active network both count as the network being lost.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            EventBus.getInstance().onNetworkAvailable();
        } else {
            EventBus.getInstance().onNetworkLost();
        }
    }
}
