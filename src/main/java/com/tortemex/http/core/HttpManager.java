package com.tortemex.http.core;

public class HttpManager {
}
