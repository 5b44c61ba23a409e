package com.tortemex.audiobooklib.audio.model;

/**
 * 目录有变化（如购买后），播放页需刷新
 */
public class PlayDetailsRefreshEvent {
}
