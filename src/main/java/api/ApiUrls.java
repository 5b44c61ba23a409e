/*
 * Each getter appends a fixed path to AppConstants.getApiHost() on every call, so the host is read
 * at call time rather than cached.
 */
package api;

import com.tortemex.fread.commonlib.external.AppConstants;

/**
 * 广告服务的接口地址，都在应用服务器（AppConstants.getApiHost()）上
 */
public class ApiUrls {

    public static String getInitUrl() {
        return AppConstants.getApiHost() + "/api/ad/init";
    }

    public static String getAdRequestUrl() {
        return AppConstants.getApiHost() + "/api/ad/request";
    }

    public static String getReportUrl() {
        return AppConstants.getApiHost() + "/api/ad/report";
    }
}
