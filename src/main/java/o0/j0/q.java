/*
 * Parameter annotation, kept at runtime, whose only member is an encoding string, "binary" by
 * default.
 */
package o0.j0;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface q {
    String encoding() default "binary";
}
