package com.melrevia.common.utils;

public class BackgroundTask {
    public interface TaskCallback {}
}
