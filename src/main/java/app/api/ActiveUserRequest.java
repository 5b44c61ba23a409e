/*
 * Sends a POST that activates a user with a session, name, password and sex. The constructor
 * captures these values. activate then builds the request, stores it in the inherited request
 * field and runs it with the caller's callback.
 */
package app.api;

import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.httpservice.RequestHeaders;
import com.tortemex.fread.commonlib.httpservice.RequestHolder;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.http.HttpRequest;
import com.tortemex.http.request.RequestBuilder;
import com.tortemex.http.callback.ParsedCallback;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.TreeMap;

public class ActiveUserRequest extends RequestHolder {

    private final String url = "/api/user/active";
    private String session;
    private String username;
    private String password;
    private int sex;

    public ActiveUserRequest(String session, String username, String password, int sex) {
        this.session = session;
        this.username = username;
        this.password = password;
        this.sex = sex;
    }

    /**
     * 激活用户
     */
    public void activate(LifecycleProvider lifecycle, ParsedCallback callback) {
        LogUtils.trace();
        // TreeMap keeps the parameter keys in sorted order, and the password is sent under the key
        // userpwd rather than password.
        TreeMap<String, Object> params = new TreeMap<String, Object>();
        params.put("session", session);
        params.put("username", username);
        params.put("userpwd", password);
        params.put("sex", sex);
        request = new RequestBuilder()
                .tag("ACTION_USER_ACTIVE")
                .post()
                .host(AppConstants.getApiHost())
                .path(url)
                .params(params)
                .lifecycle(lifecycle)
                .headers(RequestHeaders.buildHeaders(true))
                .build();
        // The request runs only after build has returned, and the result reaches the caller
        // through the ParsedCallback it passed in.
        request.execute(callback);
    }

}
