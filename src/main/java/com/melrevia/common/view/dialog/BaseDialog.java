package com.melrevia.common.view.dialog;

public class BaseDialog extends android.app.Dialog {
    public BaseDialog(android.content.Context c){super(c);}
    public BaseDialog(android.content.Context c, int t){super(c,t);}
}
