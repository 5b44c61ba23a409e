package com.tortemex.fread.framework.utils;

public class ResourceUtils {
}
