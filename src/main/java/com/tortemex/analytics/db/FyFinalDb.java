package com.tortemex.analytics.db;

public class FyFinalDb {
}
