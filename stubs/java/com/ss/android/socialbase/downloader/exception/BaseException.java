// Stand-in for Pangle's downloader BaseException (named by the app's download callbacks).
package com.ss.android.socialbase.downloader.exception;

public class BaseException extends Exception {
}
