/*
 * Mutable style settings for an ad view with defaults filled in: 255 for each colour channel,
 * stroke width 1, zero margins and padding, visible 1, closeSize 30 and an empty label.
 */
package com.dordevel.ffadsdk.Common.Util;

public class AdStyle {
    public int colorR = 255;
    public int colorG = 255;
    public int colorB = 255;

    public int strokeWidth = 1;

    public int marginLeft = 0;
    public int marginTop = 0;
    public int marginRight = 0;
    public int visible = 1;
    public int closeSize = 30;
    public int paddingLeft = 0;
    public int paddingTop = 0;
    public String label = "";
}
