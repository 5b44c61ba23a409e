package com.tortemex.audiobooklib.audio.model;

/**
 * 播放需要先登录
 */
public class NeedLoginEvent {
}
