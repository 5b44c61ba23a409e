package com.tortemex.fread.comic.view.comicView;

/**
 * Callbacks from the comic reader for center taps, drag starts, page turns and finished loading.
 */
public interface ComicPageListener {
    public void onCenterTap();

    public void onDragStarted();

    public void onNextPage();

    public void onPreviousPage();

    public void onLoadComplete();
}
