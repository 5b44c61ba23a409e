package com.tortemex.http.ktnet;

import com.tortemex.fread.commonlib.external.AppConstants;

/**
 * Retrofit 接口的服务器地址，默认为应用的服务器
 */
public class ApiConfig {
    public static final ApiConfig config = new ApiConfig();

    public String baseUrl = AppConstants.getApiHost();
}
