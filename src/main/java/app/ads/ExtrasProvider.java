package app.ads;

import org.json.JSONObject;

/**
 * 描述： 参数提供
 */
public interface ExtrasProvider {
    /**
     * 获取参数
     */
    JSONObject getExtras();
}
