package com.priroza.base.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The Json Skip annotation.
 * <p>
 * Which fields can not be put into the json string.
 * <p>
 * It can used in entity to define which fields can not init if it exist in the json string.<br>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonSkip {
    boolean serialize() default true;

    boolean deserialize() default true;
}
