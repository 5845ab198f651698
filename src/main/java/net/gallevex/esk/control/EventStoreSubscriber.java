/*
 * Maps each subscribed topic and event name to an event class, and turns matching records into CDI
 * events. The first subscription creates the consumer and schedules poll. Each polled record is
 * deserialized into its registered class and fired synchronously, or asynchronously for
 * @AsyncEvent classes. Both methods synchronize on the instance because they share the map and the
 * KafkaConsumer, which is not thread-safe.
 */
package net.gallevex.esk.control;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;
import javax.enterprise.concurrent.ManagedScheduledExecutorService;
import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.event.Event;
import javax.inject.Inject;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.common.utils.Utils;

import net.gallevex.esk.config.boundary.EventStoreSubscriberConfig;
import net.gallevex.esk.eventstore.entity.AsyncEvent;
import net.gallevex.esk.eventstore.entity.EventExpirationSecs;
import net.gallevex.esk.eventstore.entity.EventStoreEvent;

/**
 * Polls the subscribed topics and fires their records as CDI events.
 */
@ApplicationScoped
public class EventStoreSubscriber {

    // event classes by topic and event name
    private final Map<String, Map<String, Class<? extends EventStoreEvent>>> subscriptions = new HashMap<>();

    @Inject
    private EventStoreSubscriberConfig config;

    @Inject
    private Event<Object> events;

    @Resource
    private ManagedScheduledExecutorService mses;

    private KafkaConsumer<String, String> consumer;

    public synchronized void subscribeForTopic(Class<? extends EventStoreEvent> eventClass) {
        // A class with the same topic and event name as an earlier one replaces it.
        subscriptions.computeIfAbsent(EventStoreRecords.topicName(eventClass), topic -> new HashMap<>())
                .put(EventStoreRecords.eventName(eventClass), eventClass);
        if (consumer == null) {
            consumer = new KafkaConsumer<>(config.getKafkaConsumerConfig(), new StringDeserializer(), new StringDeserializer());
            // Polling starts at once, with 100 ms between the end of one run and the start of the
            // next.
            mses.scheduleWithFixedDelay(this::poll, 0, 100, TimeUnit.MILLISECONDS);
        }
        // subscribe replaces the previous topic set, so the full key set is passed on every call.
        consumer.subscribe(subscriptions.keySet());
    }

    private synchronized void poll() {
        // Waits at most 100 ms for records while holding the lock.
        for (ConsumerRecord<String, String> record : consumer.poll(Duration.ofMillis(100))) {
            String name = Utils.utf8(record.headers().lastHeader(EventStoreRecords.EVENT_NAME).value());
            // The header's event name picks the class; a record whose name was never subscribed
            // gets null and is skipped.
            Class<? extends EventStoreEvent> eventClass = subscriptions.get(record.topic()).get(name);
            if (eventClass == null || expired(eventClass, record.timestamp())) {
                continue;
            }
            Object event = EventStoreRecords.JSONB.fromJson(record.value(), eventClass);
            if (eventClass.isAnnotationPresent(AsyncEvent.class)) {
                // fireAsync returns without waiting and reaches @ObservesAsync observers.
                events.fireAsync(event);
            } else {
                events.fire(event);
            }
        }
    }

    private static boolean expired(Class<?> eventClass, long timestamp) {
        EventExpirationSecs expiration = eventClass.getAnnotation(EventExpirationSecs.class);
        // The record timestamp is in milliseconds and the annotation is in seconds. For example,
        // with value 1 and a current time of 10000, any record stamped before 9000 counts as
        // expired.
        return expiration != null && timestamp < System.currentTimeMillis() - expiration.value() * 1000;
    }
}
