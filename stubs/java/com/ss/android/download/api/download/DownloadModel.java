// Stand-in for Pangle's download API DownloadModel (named by the app's ad interfaces).
package com.ss.android.download.api.download;

public interface DownloadModel {
}
