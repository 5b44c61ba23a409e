package com.tortemex.mediaplayer.library_exo;

public interface IMediaPlayer {
}
