package net.gallevex.esk.entity;

import net.gallevex.esk.eventstore.entity.EventStoreEvent;

/**
 * Fired by the application to subscribe for an event class.
 */
public class EventSubscription {

    private final Class<? extends EventStoreEvent> eventClass;

    /**
     * Carries the event class to subscribe for. That class decides the topic and the event name.
     */
    public EventSubscription(Class<? extends EventStoreEvent> eventClass) {
        this.eventClass = eventClass;
    }

    public Class<? extends EventStoreEvent> getEventClass() {
        return eventClass;
    }
}
