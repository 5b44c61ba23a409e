package com.tortemex.mvp;

public class MvpSupportFragment {
}
