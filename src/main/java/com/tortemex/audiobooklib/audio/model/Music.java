package com.tortemex.audiobooklib.audio.model;

/**
 * 一首音频
 */
public class Music {
}
