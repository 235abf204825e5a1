/*
 * Same shape as Callback: a runtime parameter annotation whose type element falls back to
 * String.class.
 */
package com.obrito.lib.core.jsbridge.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 参数在签名中按 type 计算，JS 侧默认传字符串
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Sign {
    Class<?> type() default String.class;
}
