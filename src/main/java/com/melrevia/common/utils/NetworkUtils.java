package com.melrevia.common.utils;

public class NetworkUtils {
    public interface NetworkCallback {}
}
