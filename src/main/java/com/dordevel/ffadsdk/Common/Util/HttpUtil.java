package com.dordevel.ffadsdk.Common.Util;

public class HttpUtil {
}
