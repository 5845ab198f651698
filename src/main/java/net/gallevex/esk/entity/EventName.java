package net.gallevex.esk.entity;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Specifies name of the event used for both: sending and consuming.
 * It does not have to match fully qualified class name.
 */
@Documented
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface EventName {

    /**
     * Value of the event name.
     *
     * @return event name
     */
    String value();

}
