/*
 * Runtime method annotation that lists int ids in value, with optional parentIds, a listener type
 * that defaults to View.OnClickListener, and method names that default to empty.
 */
package cc.vv.lklibrary.anno.annotation;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface MethodInject {
	public String methodName() default "";
	public int[] value();
	public Class<?> type() default View.OnClickListener.class;
	public int[] parentId() default {0};
    public String interMethodName() default "";
}
