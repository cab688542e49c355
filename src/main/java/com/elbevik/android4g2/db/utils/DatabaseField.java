package com.elbevik.android4g2.db.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an entity field as a column of the entity's table (see DataBaseHelper.createTable); the
 * column takes the field's name. id marks the primary key.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DatabaseField {
    boolean id() default false;

    boolean canBeNull() default true;
}
