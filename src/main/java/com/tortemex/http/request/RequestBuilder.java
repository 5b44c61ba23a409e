package com.tortemex.http.request;

public class RequestBuilder {
}
