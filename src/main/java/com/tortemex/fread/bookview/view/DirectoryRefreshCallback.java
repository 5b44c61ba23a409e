/*
 * Last step of the update chain started by checkBookShelf: once the update is applied, it requests
 * the book's directory again with no callback, so the result is not handled here.
 */
package com.tortemex.fread.bookview.view;

import com.tortemex.fread.bookview.view.download.util.DownloadDirectoryManager;
import com.tortemex.fread.framework.utils.BookUpdateHelper;
import com.tortemex.fread.framework.utils.LogUtils;

class DirectoryRefreshCallback implements BookUpdateHelper.UpdateApplyCallback {
    final RefreshDirectoryCallback owner;

    DirectoryRefreshCallback(RefreshDirectoryCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onDone() {
        LogUtils.info("refresh getNetDiretoryByBookId");
        DownloadDirectoryManager.getInstance().requestDirectory(owner.activity, owner.bookId, false, null);
    }
}
