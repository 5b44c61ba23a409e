package com.tortemex.analytics.net.core;

public class VolleyError {
}
