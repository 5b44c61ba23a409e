package com.tortemex.analytics.utils;

public class MD5Utils {
}
