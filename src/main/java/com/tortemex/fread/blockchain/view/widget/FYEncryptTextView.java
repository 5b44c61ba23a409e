package com.tortemex.fread.blockchain.view.widget;

public class FYEncryptTextView {
}
