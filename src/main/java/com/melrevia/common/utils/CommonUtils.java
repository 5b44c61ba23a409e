package com.melrevia.common.utils;

public class CommonUtils {
}
