/*
 * Exposes a book-view service whose closeBookView hook asks the DirectoryManager singleton to stop
 * its download tasks.
 */
package com.tortemex.fread.bookview.rservice;

import com.tortemex.android.routerlib.fyusercenter.FYBookViewService;
import com.tortemex.fread.bookview.view.download.util.DirectoryManager;

import annotation.AutoService;

@AutoService
public class FYBookViewServiceImpl implements FYBookViewService {
    @Override
    public void closeBookView() {
        DirectoryManager.getInstance().stopAllDownloadTasks();
    }
}
