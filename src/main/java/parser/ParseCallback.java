/*
 * Generic hook that turns a raw response body into a typed result.
 */
package parser;

/**
 * 把响应正文解析成结果对象
 */
public interface ParseCallback<T> {
    T parse(String body);
}
