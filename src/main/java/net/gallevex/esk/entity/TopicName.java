package net.gallevex.esk.entity;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Specifies name of the topic to be used for delivery of the event.
 * Topic name does not have to match fully qualified class name.
 */
@Documented
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface TopicName {

    /**
     * Value of the topic.
     *
     * @return topic name
     */
    String value();

}
