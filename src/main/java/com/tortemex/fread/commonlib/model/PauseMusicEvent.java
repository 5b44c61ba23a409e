package com.tortemex.fread.commonlib.model;

/**
 * 暂停听书播放
 */
public class PauseMusicEvent {
}
