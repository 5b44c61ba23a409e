package com.tortemex.fread.commonlib.view.other;

public class CommonRewardDialog {
}
