package com.tortemex.http.load.download;

public class DownloadObserver {
}
