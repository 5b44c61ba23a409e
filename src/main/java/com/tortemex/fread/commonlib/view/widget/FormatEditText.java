package com.tortemex.fread.commonlib.view.widget;

public class FormatEditText {
}
