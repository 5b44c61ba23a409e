/*
 * Builds a new map of device and app parameters on each call: package name, URL-encoded OS version
 * and phone model, screen size, imei, imsi, mac and two language entries. The outer catch returns
 * whatever entries were added before a failure.
 */
package com.melrevia.common.http;

import com.melrevia.common.utils.CommonUtils;

import display.DisplayState;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class CommonParams {
	/**
	 * 获取全部通用参数
	 * @return
	 */
    public static Map<String, String> buildCommonParams() {
        Map<String, String> param = new HashMap<>();
        try {
            String packageName = CommonUtils.getPackageName();// android客户端包名
            String sv = "";// 操作系统版本号，如1.1.2
            try {
				// If encoding fails, the value stays "".
				sv = URLEncoder.encode(CommonUtils.getOsVersion(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
            String pm ="";// 手机型号
            try {
				pm = URLEncoder.encode(CommonUtils.getPhoneModel(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
            // Width and height joined by "*", for example "1080*1920".
            String ss= CommonUtils.getScreenWidth()+"*"+CommonUtils.getScreenHeight();// 设备的屏幕尺寸（分辨率）
            String imei = CommonUtils.getImei();// imei
            String imsi = CommonUtils.getImsi();// imsi
            String mac = CommonUtils.getMacAddress();// mac地址
            param.put("packageName", packageName);
            param.put("sv", sv);
            param.put("pm", pm);
            param.put("ss", ss);
            param.put("imei", imei);
            param.put("imsi", imsi);
            param.put("mac", mac);
            String language = "";
            // "zh_CN" maps to "Simplified", "zh_TW" to "Complex", and any other value to "". A
            // null language string throws in the switch, is caught below, and leaves out both
            // language entries.
            switch (DisplayState.getLanguage()) {//根据系统设备简繁体语言环境类型添加语言类型标识
                case "zh_CN":
                    language = "Simplified";
                    break;
                case "zh_TW":
                    language = "Complex";
                    break;
                default:
                    break;
            }
			param.put("language", language);
            
            param.put("sysLanguage",DisplayState.getLanguage());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }
}
