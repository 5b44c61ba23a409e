// Stand-in for Pangle's downloader DownloadInfo (named by the app's download callbacks).
package com.ss.android.socialbase.downloader.model;

public class DownloadInfo {
}
