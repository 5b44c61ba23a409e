// Stand-in for Pangle's download API DownloadAlertDialogInfo (named by the app's ad interfaces).
package com.ss.android.download.api.model;

public class DownloadAlertDialogInfo {
}
