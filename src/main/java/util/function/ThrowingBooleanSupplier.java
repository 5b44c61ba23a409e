/*
 * Supplies a boolean with no arguments and may throw any Exception.
 */
package util.function;

public interface ThrowingBooleanSupplier {
    boolean getAsBoolean() throws Exception;
}
