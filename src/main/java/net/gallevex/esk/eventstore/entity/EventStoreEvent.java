package net.gallevex.esk.eventstore.entity;

/**
 * EventStoreEvent is an interface used to decorate all event classes that are meant to be published to event store.
 * <p>
 * Marker interface to limit the types of classes that can be published to event store
 */
public interface EventStoreEvent {

}
