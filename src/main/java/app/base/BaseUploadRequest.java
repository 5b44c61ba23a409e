package app.base;

public class BaseUploadRequest {
}
