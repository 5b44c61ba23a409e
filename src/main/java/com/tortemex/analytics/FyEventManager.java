package com.tortemex.analytics;

public class FyEventManager {
}
