package com.tortemex.http.ktnet;

public class ResponseException {
}
