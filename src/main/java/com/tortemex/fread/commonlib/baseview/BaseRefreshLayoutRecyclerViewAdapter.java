package com.tortemex.fread.commonlib.baseview;

public class BaseRefreshLayoutRecyclerViewAdapter {
}
