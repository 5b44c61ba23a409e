package com.tortemex.fread.blockchain.view.widget.filepicker.model;

public class ParamEntity {
}
