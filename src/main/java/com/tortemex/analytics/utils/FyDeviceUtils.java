package com.tortemex.analytics.utils;

public class FyDeviceUtils {
}
