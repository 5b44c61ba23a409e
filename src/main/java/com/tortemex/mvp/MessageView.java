package com.tortemex.mvp;

public interface MessageView {
}
