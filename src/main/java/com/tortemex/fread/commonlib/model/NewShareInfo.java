package com.tortemex.fread.commonlib.model;

public class NewShareInfo {
}
