package com.tortemex.mvp;

public class MvpFragment {
}
