package com.tortemex.mvp;

public class BasePresenter {
}
