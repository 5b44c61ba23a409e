/*
 * A login response that adds user profile fields to the base success/message result and folds them
 * into a three-way outcome code. getResultCode reads the inherited flag and message together with
 * userId, so all three must be set before it is called.
 */
package app.network.response;

import app.util.StringUtils;

/**
 * FileName: LoginResult2
 */
public class LoginResult2 extends ApiResult {
    public static final String STATUS_SUCCESS = "SUCCESS";
    public static final String ERROR_APPKEY = "APPKEY_ERROR";
    //    getResultCode 返回值：
    //        1：成功；
    //        2：待重试；
    //        3：appkey 错误；
    public static final int RESULT_PASS = 1;
    public static final int RESULT_RETRY = 2;
    public static final int RESULT_INVALID_KEY = 3;

    public String userId;
    public String email;
    public String vipFlag;
    public String nickname;
    public String avatarUrl;
    public String accessToken;
    public String balance;
    public String phone;
    /**
     * This starts as an empty string, while the other fields start null.
     */
    public String reason = "";

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Success with a non-empty userId gives 1 and success without one gives 2. Failure with
     * message exactly APPKEY_ERROR gives 3, and any other failure gives 2. For example,
     * success=false with message "TIMEOUT" returns RESULT_RETRY.
     */
    public int getResultCode() {
        if (success) {
            if (!StringUtils.isEmpty(userId)) {
                return RESULT_PASS;
            }
            return RESULT_RETRY;
        } else {
            if (ERROR_APPKEY.equals(message)) {
                return RESULT_INVALID_KEY;
            }
            return RESULT_RETRY;
        }
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setVipFlag(String isVip) {
        this.vipFlag = isVip;
    }

    public boolean isVip() {
        // Only the exact string "1" counts; null, "0" or "true" give false.
        return "1".equals(vipFlag);
    }

    public String getBalance() {
        // Gives "0" when no balance was set, so this getter never returns null.
        return balance == null ? "0" : balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }


    public String getUserId() {
        return userId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNickname() {
        return nickname;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getVipFlag() {
        return vipFlag;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getEmail() {
        return email;
    }

    public void setPhone (String phone) { this.phone = phone; }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getPhone () { return phone; }
}
