/*
 * Declares home-screen entry points: opening home on a named tab or with an ad bundle and push
 * level, and refreshing an existing home activity.
 */
package com.tortemex.android.routerlib.fyservice;

import android.app.Activity;
import android.content.Context;

import service.FYService;

public interface FYAppService extends FYService {
    public void openHomeTab(Context context, String homeTab);

    public void openHomeWithBundle(Context context, String adBundle, String pushLevel);

    public void refreshHome(Activity activity);
}
