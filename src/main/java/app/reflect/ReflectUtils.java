package app.reflect;

/**
 * FileName: ReflectUtils
 */
public class ReflectUtils {

    /**
     * Needs a public no-argument constructor; any failure is printed and yields null.
     */
    public static Object newInstance2(String fullName) {
        Object curent2 = null;
        try {
            curent2 = Class.forName(fullName).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return curent2;
    }
}
