package com.tortemex.fread.blockchain.view.widget.filepicker.ui;

public class LFilePickerActivity {
}
