package com.tortemex.android.routerlib.bean;

public class PayInfoData {
}
