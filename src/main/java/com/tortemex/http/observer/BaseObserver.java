package com.tortemex.http.observer;

public class BaseObserver {
}
