package com.tortemex.analytics;

public class FyLogger {
}
