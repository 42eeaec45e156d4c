/*
 * Passes the outcome of each ad request to every registered AdObserver, in the order they
 * registered.
 */
package com.elvenor.advlib.trdparty.unionset.network;

import com.elvenor.advlib.trdparty.unionset.common.AdEntity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tells the registered observers the outcome of the ad requests it is given to. */
public class ObserverMan {

    public interface AdObserver {
        void onAdSuccess(AdEntity adEntity);

        void onAdFail(String adSrc, String msg);
    }

    /**
     * Copy-on-write lets observers register from other threads while a notification loop runs;
     * each loop sees the list as it was when the loop began. Registering the same observer twice
     * means it is notified twice.
     */
    private final List<AdObserver> observers = new CopyOnWriteArrayList<>();

    public void register(AdObserver observer) {
        observers.add(observer);
    }

    public void notifySuccess(AdEntity adEntity) {
        for (AdObserver observer : observers) {
            observer.onAdSuccess(adEntity);
        }
    }

    public void notifyFail(String adSrc, String msg) {
        for (AdObserver observer : observers) {
            observer.onAdFail(adSrc, msg);
        }
    }
}
