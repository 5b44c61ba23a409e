package app.base;

public class BaseRequest {
}
