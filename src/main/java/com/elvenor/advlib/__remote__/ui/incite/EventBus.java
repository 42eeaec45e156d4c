package com.elvenor.advlib.__remote__.ui.incite;

import java.util.Observable;
import java.util.Observer;

/**
 * The SDK's event bus: each posted {@link EventMsg} reaches every registered observer at once, on
 * the poster's thread. An observer may unregister while it is notified.
 */
public class EventBus extends Observable {
    private static final EventBus INSTANCE = new EventBus();

    public static EventBus get() {
        return INSTANCE;
    }

    public void register(Observer observer) {
        addObserver(observer);
    }

    public void unRegister(Observer observer) {
        deleteObserver(observer);
    }

    public void postEvent(EventMsg msg) {
        // Observable notifies nobody unless it is marked changed first.
        setChanged();
        // Observable notifies a snapshot of the observers, so unregistering during a notification
        // is allowed.
        notifyObservers(msg);
    }
}
