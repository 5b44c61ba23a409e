package com.tortemex.http;

public class HttpRequest {
}
