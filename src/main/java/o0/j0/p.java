/*
 * Parameter annotation, visible at runtime, with an optional string value and an encoding string
 * that defaults to "binary".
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
public @interface p {
    String value() default "";

    String encoding() default "binary";
}
