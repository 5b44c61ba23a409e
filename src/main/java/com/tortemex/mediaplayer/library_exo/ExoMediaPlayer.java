package com.tortemex.mediaplayer.library_exo;

public class ExoMediaPlayer {
}
