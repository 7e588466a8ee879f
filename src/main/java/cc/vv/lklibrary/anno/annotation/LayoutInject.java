/*
 * Class-level annotation holding a single int value, retained at runtime so reflection can read it
 * from the annotated type.
 */
package cc.vv.lklibrary.anno.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface LayoutInject {
	public int value();
}
