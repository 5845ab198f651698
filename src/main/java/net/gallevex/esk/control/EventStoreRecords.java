/*
 * Holds the naming and JSON rules that publisher and subscriber share: the topic and the event
 * name each come from an annotation, otherwise from the fully qualified class name. One Jsonb
 * instance is used for both directions.
 */
package net.gallevex.esk.control;

import javax.json.bind.Jsonb;
import javax.json.bind.JsonbBuilder;

import net.gallevex.esk.eventstore.entity.EventName;
import net.gallevex.esk.eventstore.entity.TopicName;

public final class EventStoreRecords {

    /**
     * The record header key that carries the event name.
     */
    public static final String EVENT_NAME = "eventName";

    public static final Jsonb JSONB = JsonbBuilder.create();

    public static String topicName(Class<?> eventClass) {
        TopicName topic = eventClass.getAnnotation(TopicName.class);
        return topic == null ? eventClass.getName() : topic.value();
    }

    public static String eventName(Class<?> eventClass) {
        EventName name = eventClass.getAnnotation(EventName.class);
        return name == null ? eventClass.getName() : name.value();
    }
}
