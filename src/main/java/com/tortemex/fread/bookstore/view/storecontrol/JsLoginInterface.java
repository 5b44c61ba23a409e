/*
 * Declares one method that web content calls with an openId and openKey pair.
 */
package com.tortemex.fread.bookstore.view.storecontrol;

/**
 * 以 "javatojs" 名义提供给网页的第三方登录
 */
public interface JsLoginInterface {
    void thirdlogin(String openId, String openKey);
}
