/*
 * Converts any Throwable from a network call into an ApiException that carries an int code and a
 * user-facing message from string resources. toApiException tests the exception type in a fixed
 * chain, and the first match wins. Server errors keep their own code and text, HTTP errors keep
 * the status code, and local failures get one of the 1000x constants below.
 */
package app.net.error;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;
import com.tortemex.fread.framework.utils.DeviceInfoUtils;
import com.tortemex.http.cn.R;
import com.tortemex.http.exception.ApiException;
import com.tortemex.http.exception.ServerException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * 负责将 Throwable 映射为 ApiException
 */
public class ApiErrorMapper {

    public static final int ERROR_NO_NETWORK = 10000;
    public static final int ERROR_PARSE = 10001;
    public static final int ERROR_OTHER = 10002;
    public static final int ERROR_NETWORK = 10003;
    public static final int ERROR_TIMEOUT = 10004;

    public static ApiException toApiException(Throwable e) {
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // The HTTP status code, such as 404 or 500, becomes the error code, but the message is
            // the generic network text whatever the status.
            ApiException apiException = new ApiException(e, httpException.code());
            apiException.setMsg(DeviceInfoUtils.getStringRes(R.string.error_network));
            return apiException;

        } else if (e instanceof ServerException) {
            ServerException serverException = (ServerException) e;
            // Server errors pass through as they are: both the code and the message come from the
            // server's exception.
            ApiException apiException = new ApiException(serverException, serverException.getCode());
            apiException.setMsg(serverException.getMsg());
            return apiException;

        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException
                || e instanceof MalformedJsonException) {
            // Gson, org.json, java.text and malformed-JSON errors all map to ERROR_PARSE.
            ApiException apiException = new ApiException(e, ERROR_PARSE);
            apiException.setMsg(DeviceInfoUtils.getStringRes(R.string.error_parser));
            return apiException;

        } else if (e instanceof ConnectException
                || e instanceof SSLHandshakeException
                || e instanceof UnknownHostException) {
            ApiException apiException = new ApiException(e, ERROR_NETWORK);
            apiException.setMsg(DeviceInfoUtils.getStringRes(R.string.error_network));
            return apiException;

        } else if (e instanceof SocketTimeoutException) {
            ApiException apiException = new ApiException(e, ERROR_TIMEOUT);
            apiException.setMsg(DeviceInfoUtils.getStringRes(R.string.error_timeout));
            return apiException;

        } else {
            // Any other Throwable, such as a RuntimeException or an IOException not listed above,
            // ends here as ERROR_NO_NETWORK. A null argument also lands here, because every
            // instanceof test fails for null.
            ApiException apiException = new ApiException(e, ERROR_NO_NETWORK);
            apiException.setMsg(DeviceInfoUtils.getStringRes(R.string.error_no_network));
            return apiException;
        }
    }
}
