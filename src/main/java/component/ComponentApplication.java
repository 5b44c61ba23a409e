package component;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// Marks the Application class of a module
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface ComponentApplication {
}
