package com.tortemex.fread.commonlib.httpservice;

public interface Cancelable {
}
