package com.tortemex.http.load.download;

public interface DownloadProgressListener {
}
