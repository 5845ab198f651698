package net.gallevex.esk.eventstore.entity;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Name of the topic.
 *
 * EsK optionally generates TOPIC name based on CDI event bus used to publish the event
 */
@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface TopicName {

    /**
     * Subclasses of an annotated event class inherit this topic. Annotations placed on interfaces
     * are not inherited.
     */
    String value();

}
