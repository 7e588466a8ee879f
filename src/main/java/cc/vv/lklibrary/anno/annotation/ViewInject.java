/*
 * Marks a field with an int view id and an optional parentId that defaults to 0, the value
 * ViewFindOperate treats as having no parent.
 */
package cc.vv.lklibrary.anno.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注入view
 *
 */
@Target(value = { ElementType.FIELD })
@Retention(value = RetentionPolicy.RUNTIME)
public @interface ViewInject {
	public int value();

	public int parentId() default 0;
}
