/*
 * Declares navigation to the book store and its audio or text tab, the bookrack, and a book's
 * detail page with source, channel and display flags. It also covers the VIP audio and VIP book
 * store screens.
 */
package com.tortemex.android.routerlib.fyservice;

import android.content.Context;

import service.FYService;

public interface FYBookStoreService extends FYService {
    public void openBookStore(Context context);

    public void openBookStoreTab(Context context, boolean bAudio);

    public void openBookRack(Context context);

    public void openBookDetail(Context context, String strBookId, String strSrc, String strChannel,
                               boolean bShowDownload, boolean bReadType, boolean bAudioType);

    public void openVipAudio(Context context);

    public void openVipBookStore(Context context, boolean isSelectedVip);
}
