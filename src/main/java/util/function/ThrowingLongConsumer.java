/*
 * Consumes a primitive long value, returns nothing, and may throw any Exception.
 */
package util.function;

public interface ThrowingLongConsumer {
    void accept(long value) throws Exception;
}
