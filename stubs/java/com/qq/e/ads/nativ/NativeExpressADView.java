// Stand-in for GDT's NativeExpressADView; the stand-in NativeExpressAD never delivers one.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.AdData;

/**
 * Abstract here, so only a subclass can exist; the SDK supplies concrete views.
 */
public abstract class NativeExpressADView extends FrameLayout {
    public NativeExpressADView(Context context) {
        super(context);
    }

    public abstract void render();

    public abstract void destroy();

    public abstract void setMediaListener(NativeExpressMediaListener listener);

    public abstract AdData getBoundData();
}
