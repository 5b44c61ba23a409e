package com.tortemex.fread.commonlib.external;

public interface FYBookCallBack {
}
