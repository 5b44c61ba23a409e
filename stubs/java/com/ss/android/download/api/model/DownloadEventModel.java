// Stand-in for Pangle's download API DownloadEventModel (named by the app's ad interfaces).
package com.ss.android.download.api.model;

public class DownloadEventModel {
}
