package util.function;

import annotations.NonNull;

public interface ThrowingPredicate<T> {
    boolean test(@NonNull T t) throws Exception;
}
