package com.tortemex.fread.framework.exception;

public class NetworkException {
}
