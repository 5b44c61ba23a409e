package com.melrevia.common.utils;

public class EventBus {
    public interface EventListener {}
}
