package com.tortemex.fread.commonlib.view.viewpager;

public class ScalePageTransformer {
}
