/*
 * Marks a field to receive a fragment, given an int value and an optional parentId that defaults
 * to 0, kept at runtime for reflection.
 */
package cc.vv.lklibrary.anno.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Fragment注入
 */
@Target(value = {ElementType.FIELD})
@Retention(value = RetentionPolicy.RUNTIME)
public @interface FragmentInject {
    public int value();
    public int parentId() default 0;
}
