package annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// Marks a service implementation that RouterServices creates by its class name
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface AutoService {
}
