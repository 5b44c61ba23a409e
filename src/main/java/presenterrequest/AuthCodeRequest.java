/*
 * Posts a phone number to the SMS auth-code path on the API host with the shared headers, bound to
 * the caller's lifecycle, and passes the parsed reply to the callback. The number is fixed at
 * construction, so calling execute again sends the same request once more.
 */
package presenterrequest;

import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.httpservice.RequestHeaders;
import com.tortemex.fread.commonlib.httpservice.RequestHolder;
import com.tortemex.http.callback.ParsedCallback;
import com.tortemex.http.request.RequestBuilder;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.TreeMap;

/**
 * 发送短信验证码
 */
public class AuthCodeRequest extends RequestHolder {

    /**
     * Stored as given; this class does no format check.
     */
    private final String phone;

    public AuthCodeRequest(String phone) {
        this.phone = phone;
    }

    public void execute(LifecycleProvider lifecycle, ParsedCallback callback) {
        TreeMap<String, Object> params = new TreeMap<>();
        // A null or empty number is put into the map unchanged, because TreeMap accepts null
        // values.
        params.put("phoneNum", phone);
        request = new RequestBuilder()
                .post()
                .host(AppConstants.getApiHost())
                .path("/api/fread/user/msgAuthCode")
                .params(params)
                .bindLifecycle(lifecycle)
                .headers(RequestHeaders.getHeaders())
                .build();
        request.execute(callback);
    }
}
