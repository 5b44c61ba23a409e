package com.tortemex.http.exception;

public class ServerException {
}
