/*
 * Builds an object from a fully qualified class name by its no-arg constructor.
 */
package app.reflect;

/**
 * FileName: ReflectUtils
 */
public class ReflectUtils {

    public static Object newInstance(String fullName) {
        Object instance = null;
        try {
            instance = Class.forName(fullName).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }
}
