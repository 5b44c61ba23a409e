/*
 * Abstract base that gives subclasses a Context field and a Handler field. The constructor leaves
 * both null.
 */
package com.dordevel.ffadsdk.Common.Util;

import android.content.Context;
import android.os.Handler;

public abstract class HandlerHolder {
    protected Context context;
    protected Handler handler = null;

    protected HandlerHolder(Context context) {
    }

}
