package com.tortemex.analytics;

public interface OnNetResponseListener {
}
