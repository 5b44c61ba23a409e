package com.tortemex.analytics;

public class FyAnalyticsManager {
}
