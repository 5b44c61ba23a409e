package com.talnoria.tapRead.utils;

public class UiUtils {
}
