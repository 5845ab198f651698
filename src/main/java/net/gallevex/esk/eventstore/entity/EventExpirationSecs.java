/*
 * Declares a type annotation, readable by reflection at runtime, that subclasses inherit from an
 * annotated superclass.
 */
package net.gallevex.esk.eventstore.entity;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * EventExpirationSecs directive, specifies the event expiration in seconds
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Inherited
public @interface EventExpirationSecs {

    /**
     * No default is declared, so each use must supply a value.
     */
    long value();
}
