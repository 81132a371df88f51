/*
 * Process-wide singleton that turns phone-state broadcasts into 0 or 1 for its registered
 * observers. The receiver is registered on the application context only while at least one
 * observer is present.
 */
package com.peldavel.kubo.netease.neliveplayer.demo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.peldavel.kubo.HAppliactaion;

import java.util.ArrayList;
import java.util.List;

/**
 * 来电状态：1 通话中，0 通话结束
 */
public class NEPhoneCallStateObserver {
    private static NEPhoneCallStateObserver instance;
    private List<Observer<Integer>> localPhoneObservers = new ArrayList<>();
    private Context context;

    private BroadcastReceiver phoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            // Only EXTRA_STATE_IDLE maps to 0; ringing, off-hook and a missing state all map to 1.
            ObserverUtils.notifyObservers(localPhoneObservers, TelephonyManager.EXTRA_STATE_IDLE.equals(state) ? 0 : 1);
        }
    };

    public static synchronized NEPhoneCallStateObserver getInstance() {
        if (instance == null) {
            instance = new NEPhoneCallStateObserver();
        }
        return instance;
    }

    public void observeLocalPhoneObserver(Observer<Integer> observer, boolean register) {
        // Sizes are compared around the change: the receiver registers when the list goes from
        // empty to non-empty and unregisters when it goes back to empty.
        boolean wasEmpty = localPhoneObservers.isEmpty();
        ObserverUtils.registerObservers(localPhoneObservers, observer, register);
        if (wasEmpty && !localPhoneObservers.isEmpty()) {
            // Saved so that the later unregisterReceiver uses the same context.
            context = HAppliactaion.getInstance();
            context.registerReceiver(phoneReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        } else if (!wasEmpty && localPhoneObservers.isEmpty()) {
            context.unregisterReceiver(phoneReceiver);
        }
    }
}
