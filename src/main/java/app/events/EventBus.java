package app.events;

import com.google.firebase.events.EventHandler;

/**
 * Subscriptions are keyed by event class; unsubscribe needs the same class and subscriber pair.
 */
public interface EventBus {

    void subscribe(Class channel, EventHandler subscriber);

    void unsubscribe(Class channel, EventHandler subscriber);


}
