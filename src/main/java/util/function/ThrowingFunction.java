package util.function;

import annotations.NonNull;

public interface ThrowingFunction<T, R> {
    R apply(@NonNull T t) throws Exception;
}
