/*
 * Maps screen-on, screen-off and user-present broadcasts to ScreenStateEnum values for registered
 * observers. The receiver is registered on the constructor's context only while the observer list
 * is non-empty. Each instance has its own list and receiver.
 */
package com.peldavel.kubo.netease.neliveplayer.demo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 屏幕亮、灭与解锁
 */
public class NEScreenStateObserver {
    public enum ScreenStateEnum {
        SCREEN_ON, SCREEN_OFF, USER_PRESENT
    }

    /**
     * Must stay valid until the last observer is removed, because unregisterReceiver uses it.
     */
    private Context context;
    private List<Observer<ScreenStateEnum>> screenStateObservers = new ArrayList<>();

    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter admits only these three actions, and any other action is ignored.
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                ObserverUtils.notifyObservers(screenStateObservers, ScreenStateEnum.SCREEN_ON);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                ObserverUtils.notifyObservers(screenStateObservers, ScreenStateEnum.SCREEN_OFF);
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                ObserverUtils.notifyObservers(screenStateObservers, ScreenStateEnum.USER_PRESENT);
            }
        }
    };

    public NEScreenStateObserver(Context context) {
        this.context = context;
    }

    public void observeScreenStateObserver(Observer<ScreenStateEnum> observer, boolean register) {
        boolean wasEmpty = screenStateObservers.isEmpty();
        ObserverUtils.registerObservers(screenStateObservers, observer, register);
        // The receiver is registered when the list goes from empty to non-empty and unregistered
        // when it goes back to empty; changes that keep the list on the same side of empty leave
        // it as it is.
        if (wasEmpty && !screenStateObservers.isEmpty()) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            context.registerReceiver(screenReceiver, filter);
        } else if (!wasEmpty && screenStateObservers.isEmpty()) {
            context.unregisterReceiver(screenReceiver);
        }
    }
}
