// Stand-in for GDT's banner ADSize.
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
