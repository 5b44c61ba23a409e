package com.tortemex.analytics.net.gson;

public class EGson {
}
