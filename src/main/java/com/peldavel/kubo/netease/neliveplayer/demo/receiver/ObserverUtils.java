/*
 * Keeps a caller-owned list of observers and delivers one event to each of them. The caller owns
 * the list, and both methods accept a null list and then do nothing.
 */
package com.peldavel.kubo.netease.neliveplayer.demo.receiver;

import java.util.ArrayList;
import java.util.List;

public class ObserverUtils {

    public static <T> void notifyObservers(List<Observer<T>> observers, T event) {
        if (observers == null || observers.isEmpty()) return;
        // iterate over a copy so observers may unregister while being notified
        List<Observer<T>> snapshot = new ArrayList<>(observers.size());
        // Delivery runs over a copy, so an observer may unregister from within onEvent.
        snapshot.addAll(observers);
        for (Observer<T> observer : snapshot) {
            observer.onEvent(event);
        }
    }

    public static <T> void registerObservers(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        // Duplicates are not checked, so registering twice delivers each event twice, and
        // List.remove drops only the first match.
        if (observers == null || observer == null) return;
        if (register) {
            observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }
}
