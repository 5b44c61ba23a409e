/*
 * Immutable event whose single flag says whether the user logged in or out.
 */
package com.tortemex.fread.commonlib.model;

/**
 * 登录(true)或退出登录(false)
 */
public class LoginInOutEvent {

    private final boolean login;

    public LoginInOutEvent(boolean login) {
        this.login = login;
    }

    public boolean isLogin() {
        return login;
    }
}
