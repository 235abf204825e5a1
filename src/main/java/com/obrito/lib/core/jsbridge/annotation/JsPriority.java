/*
 * Runtime method annotation; priority defaults to 0 when the annotation is present without a
 * value.
 */
package com.obrito.lib.core.jsbridge.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 同签名时优先级高的方法被调用
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JsPriority {
    int priority() default 0;
}
