/*
 * Stand-in for com.activeandroid.annotation.Column (ActiveAndroid ORM): marks a field of a Model
 * subclass as a column and names it (the field's name when no name is given).
 */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

    String name() default "";
}
