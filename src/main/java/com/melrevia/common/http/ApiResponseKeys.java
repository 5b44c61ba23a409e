/*
 * Holds default JSON key names for api results and a default success code.
 */
package com.melrevia.common.http;

/**
 * 适用于Api返回的数据格式
 */

public class ApiResponseKeys {

    protected String codeKey = "code", msgKey = "msg", dataKey = "data";// api结果中的key

    /**
     * 默认的api返回结果成功标识符
     */
    public static int defaultSuccessCode = 100;
}
