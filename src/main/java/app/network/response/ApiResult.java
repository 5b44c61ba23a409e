/*
 * Base response holding a success flag and a message. A new instance reads as failed with an empty
 * message until the setters fill it.
 */
package app.network.response;

/**
 * FileName: ApiResult
 */
public class ApiResult {

  public boolean success;
  public String message;

  public ApiResult() {
    success = false;
    message = "";
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setSuccess(boolean success) {
    this.success = success;
  }

  public boolean isSuccess() {
    return success;
  }

  public String getMessage() {
    return message;
  }
}
