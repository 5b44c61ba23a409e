/*
 * Declares a single call that closes the book view; LoginHelper calls it after a successful login.
 */
package com.tortemex.android.routerlib.fyusercenter;

import service.FYService;

public interface FYBookViewService extends FYService {
    public void closeBookView();
}
