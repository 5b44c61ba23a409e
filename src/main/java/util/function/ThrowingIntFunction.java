/*
 * Maps a primitive int to a non-null result; it may throw any Exception.
 */
package util.function;

import androidx.annotation.NonNull;

public interface ThrowingIntFunction<T> {
    @NonNull
    T apply(int value) throws Exception;
}
