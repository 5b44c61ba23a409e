package com.tortemex.fread.commonlib.view.refresh;

public class MyRefreshAnimHeader {
}
