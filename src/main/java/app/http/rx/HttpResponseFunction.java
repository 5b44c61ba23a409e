/*
 * Turns a JSON response into a result object. With a callback set, the JSON text is parsed by that
 * callback; without one, the JSON text itself is returned.
 */
package app.http.rx;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.http.callback.ApiCallback;
import com.tortemex.http.callback.JsonCallback;

import util.function.ThrowingFunction;

/**
 * http请求结果的解析成对应的实体
 **/

public class HttpResponseFunction implements ThrowingFunction<JsonElement, Object> {

    /**
     * Must be a JsonCallback when non-null, because apply casts it.
     */
    private ApiCallback callback;

    @Override
    public Object apply(@NonNull JsonElement result) throws Exception {
        LogUtils.debug("HttpResponse:" + result.toString());
        // Serialises the element back to JSON text, which both branches use.
        String resultString = new Gson().toJson(result);
        if (callback != null) {
            LogUtils.printWithTag("AsyHttpCallback", "apply");
            LogUtils.print("httpCallback is not null");
            // Throws ClassCastException if the callback is some other ApiCallback type.
            Object bean = ((JsonCallback) callback).parseResponse(resultString);
            // Substitutes a plain Object for a null parse, so this branch never returns null.
            return bean == null ? new Object() : bean;
        } else {
            LogUtils.print("httpCallback is null");
            LogUtils.print("return else result:" + resultString);
            return resultString;
        }

    }


    public HttpResponseFunction(ApiCallback callback) {
        this.callback = callback;
    }

    public HttpResponseFunction() {
        super();
    }
}
