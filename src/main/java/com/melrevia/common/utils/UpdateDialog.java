package com.melrevia.common.utils;

public class UpdateDialog {
    public interface Listener {}
}
