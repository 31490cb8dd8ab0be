/*
 * Stand-in for the RongCloud IM kit (io.rong.imkit.model.ProviderTag): says which message type an item
 * provider draws and how the conversation screen places its row.
 */
package io.rong.imkit.model;

import io.rong.imlib.model.MessageContent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Inherited
public @interface ProviderTag {
    Class<? extends MessageContent> messageContent();

    boolean centerInHorizontal() default false;

    boolean showProgress() default true;

    boolean showPortrait() default true;

    boolean showWarning() default true;

    boolean showSummaryWithName() default true;
}
