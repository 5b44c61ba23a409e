// Stand-in for ImmersionBar's BarHide.
package com.gyf.barlibrary;

public enum BarHide {
    FLAG_HIDE_BAR
}
