package util.function;

import annotations.NonNull;

public interface ThrowingIntFunction<T> {
    @NonNull
    T apply(int value) throws Exception;
}
