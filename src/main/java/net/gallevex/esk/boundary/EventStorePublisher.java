/*
 * Turns an event object into a Kafka record and sends it synchronously, blocking until the broker
 * acknowledges it. The topic and event name come from EventStoreRecords, the value is the event as
 * JSON, and the record key and partition are read reflectively from members marked @EventKey and
 * @EventGroupKey. The producer is created in init, so the container must call it before any call
 * to publish.
 */
package net.gallevex.esk.boundary;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringSerializer;
import org.apache.kafka.common.utils.Utils;

import net.gallevex.esk.config.boundary.EventStorePublisherConfig;
import net.gallevex.esk.control.EventStoreRecords;
import net.gallevex.esk.eventstore.entity.EventGroupKey;
import net.gallevex.esk.eventstore.entity.EventKey;
import net.gallevex.esk.eventstore.entity.EventStoreEvent;
import net.gallevex.esk.eventstore.entity.LoggableEvent;

/**
 * Publishes events to their topics, blocking until the broker has each record.
 */
@ApplicationScoped
public class EventStorePublisher {

    private static final Logger LOG = Logger.getLogger(EventStorePublisher.class.getName());

    @Inject
    private EventStorePublisherConfig config;

    private KafkaProducer<String, String> producer;

    @PostConstruct
    void init() {
        // One producer with string key and value serializers is shared by every publish call.
        producer = new KafkaProducer<>(config.getKafkaProducerConfig(), new StringSerializer(), new StringSerializer());
    }

    public void publish(EventStoreEvent event) throws Exception {
        Class<?> eventClass = event.getClass();
        String topic = EventStoreRecords.topicName(eventClass);
        String groupKey = annotatedValue(event, EventGroupKey.class);
        // A null partition leaves the choice to the producer's partitioner. floorMod keeps the
        // result in [0, n) even for a negative hash, so every event with the same group key goes
        // to the same partition; for example, "g" hashes to 103, and with 3 partitions that gives
        // partition 1.
        Integer partition = groupKey == null ? null : Math.floorMod(groupKey.hashCode(), producer.partitionsFor(topic).size());
        String value = EventStoreRecords.JSONB.toJson(event);
        // The key is null when the event has no @EventKey member.
        ProducerRecord<String, String> record = new ProducerRecord<>(topic, partition, annotatedValue(event, EventKey.class), value);
        // The header lets subscribers choose the class to deserialize into when one topic carries
        // several event types.
        record.headers().add(EventStoreRecords.EVENT_NAME, Utils.utf8(EventStoreRecords.eventName(eventClass)));
        // get() waits for the acknowledgement and rethrows a failed send as an ExecutionException.
        producer.send(record).get();
        if (eventClass.isAnnotationPresent(LoggableEvent.class)) {
            LOG.info("Published to " + topic + ": " + value);
        }
    }

    // value of the field or method marked with the annotation, on the class or a superclass
    private static String annotatedValue(Object event, Class<? extends Annotation> marker) throws ReflectiveOperationException {
        // Searches from the concrete class up through its superclasses and returns the first
        // match. Within a class, fields are checked before methods, and a subclass is checked
        // before its superclass. A value that is not a String fails the cast.
        for (Class<?> c = event.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(marker)) {
                    // Needed to read private members such as Ordered.key.
                    field.setAccessible(true);
                    return (String) field.get(event);
                }
            }
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(marker)) {
                    method.setAccessible(true);
                    return (String) method.invoke(event);
                }
            }
        }
        return null;
    }
}
