package com.tortemex.fread.bookview.model;

/**
 * 阅读器退出时加入书架的通知
 */
public class AddShelftEvent {
}
