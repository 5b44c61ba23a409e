package com.melrevia.common.http;

public class UrlRouter {
}
