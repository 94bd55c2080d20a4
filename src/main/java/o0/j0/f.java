/*
 * Method annotation, kept at runtime for reflection, carrying one optional string that is empty by
 * default.
 */
package o0.j0;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface f {
    String value() default "";
}
