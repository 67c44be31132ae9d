package app.events;

/**
 * Subscriptions are keyed by event class; unsubscribe needs the same class and subscriber pair.
 */
public interface EventBus {

    void subscribe(Class channel, EventSubscriber subscriber);

    void unsubscribe(Class channel, EventSubscriber subscriber);


}
