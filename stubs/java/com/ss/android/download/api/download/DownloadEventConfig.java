// Stand-in for Pangle's download API DownloadEventConfig (named by the app's ad interfaces).
package com.ss.android.download.api.download;

public interface DownloadEventConfig {
}
