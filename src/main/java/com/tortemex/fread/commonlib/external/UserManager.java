/*
 * Stores the signed-in user's profile in the private "USERINFO" SharedPreferences and rebuilds it
 * as a UserInfo. saveUserInfoToPrefs writes most text fields through CodecUtils encoding and
 * writes the password through CryptoUtils encryption followed by encoding. loadUserInfoFromPrefs
 * reverses those steps, and saveUserInfo chains the two so the cached userInfo holds what was
 * actually stored. getUserInfo and getUsername fill that cache lazily, while loadValidUserInfo
 * reads fresh on each call. A separate login path, loadUserInfo and isLoggedIn, reads credentials
 * through PreferenceUtils and falls back to an XML file under the data directory, which
 * clearUserInfo clears.
 */
package com.tortemex.fread.commonlib.external;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import app.AppContextHolder;

import com.melrevia.common.utils.CodecUtils;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.FileUtils;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.framework.utils.CryptoUtils;
import com.tortemex.fread.framework.utils.TextFormatUtils;
import com.tortemex.fread.framework.utils.TextSpanUtils;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UserManager {

    /**
     * Values under USERNAME_KEY are stored encoded. CHECK_NETWORK_URL_KEY, PHONE_NUM_KEY and
     * EXPIRATION_TIME_KEY are written raw, and FIRST_RECHARGE_KEY holds an int.
     */
    public static final String USERNAME_KEY = "username";
    public static final String CHECK_NETWORK_URL_KEY = "checkNetworkUrl";
    public static final String PHONE_NUM_KEY = "phoneNumfy";
    public static final String BOOK_TICKET_TIPS_KEY = "bookTicketTips";
    public static final String FIRST_RECHARGE_KEY = "firstRecharge";
    public static final String EXPIRATION_TIME_KEY = "exprirationTime";

    private static final String passwordKey = "password";
    private static final String nicknameKey = "nickname";
    private static final String avatarKey = "avatarfy";
    private static final String sexKey = "sexfy";
    private static final String birthdayKey = "birthfy";
    private static final String areaKey = "areafy";
    private static final String levelKey = "levelfy";
    /**
     * The monthly flag is stored and read back raw, unlike its neighbours; isMonthlyMember treats
     * only the exact text "1" as a member.
     */
    private static final String monthlyKey = "ismonthfy";
    private static final String todayReadTimeKey = "todayreadTimefy";
    private static final String totalReadTimeKey = "totaltimefy";
    private static final String balanceKey = "balancefy";
    private static final String scrollsKey = "scrollsfy";
    private static final String historyNumKey = "historynumfy";
    private static final String historyUrlKey = "historyurlfy";
    private static final String recordUrlKey = "recordUrlfy";
    private static final String rechargeUrlKey = "rechargeUrlfy";
    private static final String monthlyUrlKey = "monthUrlfy";
    private static final String exchangeUrlKey = "exchangeurl";
    private static final String signInKey = "isSignIn";
    private static final String nickReviewStatusKey = "nickReviewStatus";
    private static final String auditNameKey = "auditName";

    /**
     * These keys are written through putEncryptedString and read through getDecryptedString, so
     * their stored values are encoded text.
     */
    private String monthlyVoteNumKey = "monthlyVoteNum";
    private String recommendVoteNumKey = "recommendVoteNum";
    private String signInNumKey = "signInNum";
    private String authorKey = "author";
    private String partnerKey = "partner";
    private String signInUrlKey = "signInUrl";

    /**
     * Cache of the profile, set by saveUserInfo and setUserInfo or filled lazily by getUserInfo
     * and getUsername; clearUserInfo does not reset it.
     */
    private UserInfo userInfo = null;

    /**
     * Every direct SharedPreferences read and write in this class uses this file name; charsetName
     * turns decoded bytes back into text.
     */
    private String prefsName = "USERINFO";
    private String charsetName = "utf-8";

    /**
     * No state is set up here; every method reaches storage through AppContextHolder.context, so
     * that context must be set before any call.
     */
    public UserManager() {

    }

    /**获取属性值*/
    public String getPrefValue(String name) {
        // Returns the stored text unchanged, so keys this class encodes come back encoded, and a
        // missing key gives "". Android's getString throws ClassCastException for the int keys
        // FIRST_RECHARGE_KEY and nickReviewStatusKey.
        SharedPreferences sharedPreferences = AppContextHolder.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getString(name, "");
    }

    /**保存属性值*/
    public void putPrefValue(String name, String value) {
        SharedPreferences sharedPreferences = AppContextHolder.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putString(name, value);
        // commit writes synchronously, so the value is on disk when this method returns. No
        // encoding is applied.
        editor.commit();
    }

    /**从文件中加载用户登录信息*/
    private UserInfo loadUserInfoFromFile() {
        try {
            // The file is XML with username and password elements, and their values are decoded
            // the same way as the prefs values.
            String filePath = CommonUtils.getDataDir() + "/ifeng/register.base";
            File file = new File(filePath);

            String uname = "";
            String upwd = "";

            // When the file is absent or unreadable, both strings stay empty and the method
            // returns null.
            if(file != null && file.exists() && file.canRead()) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // 不解析外部实体，解析器不支持这些特性时忽略
                try {
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (ParserConfigurationException ignored) {
                }
                // Malformed XML makes parse throw, and the outer catch turns that into a null
                // result.
                Document doc = factory.newDocumentBuilder().parse(file);
                /**名称*/
                try {
                    NodeList list = doc.getElementsByTagName("username");
                    // When there is no username element, item(0) is null; the resulting exception
                    // is caught and uname is left empty.
                    Node node = list.item(0).getFirstChild();
                    uname = node != null ? node.getNodeValue() : "";
                }catch (Exception e) {
                    e.printStackTrace();
                    uname = "";
                }
                /**密码*/
                try {
                    NodeList list = doc.getElementsByTagName("password");
                    // A missing or empty password element leaves upwd empty, which later makes the
                    // method return null.
                    Node passwordNode = list.item(0);
                    if(passwordNode != null) {
                        Node node = passwordNode.getFirstChild();
                        if(node != null) {
                            upwd = node.getNodeValue();
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }

                if(uname != null && uname.length() > 0) {
                    uname = new String(CodecUtils.decodeBytes(uname), charsetName);
                }
                if(upwd != null && upwd.length() > 0) {
                    // Decoded text made only of letters, digits and underscores is taken as the
                    // plain password; for example, text that decodes to "abc_12" yields "abc_12".
                    // Any other decoded text marks the stored value as ciphertext, so the
                    // still-encoded upwd is passed to CryptoUtils.decryptString.
                    String passwd = new String(CodecUtils.decodeBytes(upwd), charsetName);
                    if(passwd != null && !passwd.matches("[0-9A-Za-z_]*")) {
                        upwd = CryptoUtils.decryptString(upwd);
                    }else{
                        upwd = passwd;
                    }
                }
                if (uname != null && uname.length() != 0){
                    uname = uname.trim();
                }
            }

            // Both a username and a password are required; an exception anywhere above also ends
            // in null.
            if(!TextFormatUtils.isBlank(uname) && !TextFormatUtils.isBlank(upwd)){
                UserInfo loginInfo = new UserInfo(uname,upwd);
                return loginInfo;
            }

        }catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**加载用户登录信息*/
    public UserInfo loadUserInfo() {

        // Reads through PreferenceUtils, not through the prefsName store. The username is only
        // decoded, while the password always goes to decryptString, with no plain-text check like
        // the file and prefs paths have.
        String userId = PreferenceUtils.getString("username");
        String passWd = PreferenceUtils.getString("password");

        try{
            if(userId != null && userId.length() > 0) {
                userId = new String(CodecUtils.decodeBytes(userId), "utf-8");
            }
            if(passWd != null && passWd.length() > 0) {
                passWd = CryptoUtils.decryptString(passWd);
            }

            if(userId != null && userId.length() != 0){
                userId = userId.trim();
            }

        }catch(Exception exception){
            exception.printStackTrace();
        }

        if(!TextFormatUtils.isBlank(userId) && !TextFormatUtils.isBlank(passWd)){
            return new UserInfo(userId,passWd);
        }
        // If either value is blank after conversion, the method falls back to the file, and a null
        // result from it means no credentials were found.
        return loadUserInfoFromFile();
    }

    /**从偏好设置中加载用户登录信息*/
    private UserInfo loadUserInfoFromPrefs() {
        // Always returns a UserInfo, even when nothing is stored; missing keys read as "" or 0.
        UserInfo userInfo = new UserInfo();

        SharedPreferences sharedPreferences = AppContextHolder.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String username = sharedPreferences.getString(USERNAME_KEY, "");
        String password = sharedPreferences.getString(passwordKey, "");
        String nickname = sharedPreferences.getString(nicknameKey, "");
        String imagurl = sharedPreferences.getString(avatarKey, "");
        String sex = sharedPreferences.getString(sexKey, "");
        String birthday = sharedPreferences.getString(birthdayKey, "");
        String area = sharedPreferences.getString(areaKey, "");
        String level = sharedPreferences.getString(levelKey, "");
        String isMonth = sharedPreferences.getString(monthlyKey, "");
        String todayRead = sharedPreferences.getString(todayReadTimeKey, "");
        String totalRead = sharedPreferences.getString(totalReadTimeKey, "");
        String balance = sharedPreferences.getString(balanceKey, "");
        String scrolls = sharedPreferences.getString(scrollsKey, "");
        String hstaticNum = sharedPreferences.getString(historyNumKey, "");
        String hstaticUrl = sharedPreferences.getString(historyUrlKey, "");
        String reacordUrl = sharedPreferences.getString(recordUrlKey, "");
        String rechargeUrl = sharedPreferences.getString(rechargeUrlKey, "");
        String monthlyUrl = sharedPreferences.getString(monthlyUrlKey, "");
        String phoneNum = sharedPreferences.getString(PHONE_NUM_KEY, "");
        String bookTicketTips = sharedPreferences.getString(BOOK_TICKET_TIPS_KEY, "");
        String exprirationTime = sharedPreferences.getString(EXPIRATION_TIME_KEY, "");
        // The two int keys are read with getInt, so they must have been written with putInt, as
        // saveUserInfoToPrefs does.
        int isFirstRecharge = sharedPreferences.getInt(FIRST_RECHARGE_KEY, 0);
        String exchangeUrl = sharedPreferences.getString(exchangeUrlKey, "");
        String isSignIn = sharedPreferences.getString(signInKey, "");
        int nickReviewStatus = sharedPreferences.getInt(nickReviewStatusKey, 0);

        // All decodes share one try block, so the first failure skips every later decode and those
        // fields keep their encoded text.
        try {
            if(username != null && username.length() > 0) {
                username = new String(CodecUtils.decodeBytes(username), charsetName);
            }
            if(password != null && password.length() > 0) {
                String passwd = new String(CodecUtils.decodeBytes(password), charsetName);
                // Ciphertext is detected by the same character rule as in loadUserInfoFromFile.
                if(passwd != null && !passwd.matches("[0-9A-Za-z_]*")) {
                    String encrypted = password;
                    // 解密失败时密码为空
                    password = "";
                    password = CryptoUtils.decryptString(encrypted);
                }else{
                    password = passwd;
                }
            }
            if(nickname != null && nickname.length() > 0) {
                nickname = new String(CodecUtils.decodeBytes(nickname), charsetName);
            }
            if(imagurl != null && imagurl.length() > 0) {
                imagurl = new String(CodecUtils.decodeBytes(imagurl), charsetName);
            }
            if(sex != null && sex.length() > 0) {
                sex = new String(CodecUtils.decodeBytes(sex), charsetName);
            }
            if(birthday != null && birthday.length() > 0) {
                birthday = new String(CodecUtils.decodeBytes(birthday), charsetName);
            }
            if(area != null && area.length() > 0) {
                area = new String(CodecUtils.decodeBytes(area), charsetName);
            }
            if(level != null && level.length() > 0) {
                level = new String(CodecUtils.decodeBytes(level), charsetName);
            }
            if(todayRead != null && todayRead.length() > 0) {
                todayRead = new String(CodecUtils.decodeBytes(todayRead), charsetName);
            }
            if(totalRead != null && totalRead.length() > 0) {
                totalRead = new String(CodecUtils.decodeBytes(totalRead), charsetName);
            }
            if(balance != null && balance.length() > 0) {
                balance = new String(CodecUtils.decodeBytes(balance), charsetName);
            }
            if(scrolls != null && scrolls.length() > 0) {
                scrolls = new String(CodecUtils.decodeBytes(scrolls), charsetName);
            }
            if(hstaticNum != null && hstaticNum.length() > 0) {
                hstaticNum = new String(CodecUtils.decodeBytes(hstaticNum), charsetName);
            }
            if(hstaticUrl != null && hstaticUrl.length() > 0) {
                hstaticUrl = new String(CodecUtils.decodeBytes(hstaticUrl), charsetName);
            }
            if(reacordUrl != null && reacordUrl.length() > 0) {
                reacordUrl = new String(CodecUtils.decodeBytes(reacordUrl), charsetName);
            }
            if(rechargeUrl != null && rechargeUrl.length() > 0) {
                rechargeUrl = new String(CodecUtils.decodeBytes(rechargeUrl), charsetName);
            }
            if(monthlyUrl != null && monthlyUrl.length() > 0) {
                monthlyUrl = new String(CodecUtils.decodeBytes(monthlyUrl), charsetName);
            }
            if(bookTicketTips != null && bookTicketTips.length() > 0) {
                bookTicketTips = new String(CodecUtils.decodeBytes(bookTicketTips), charsetName);
            }
            if(exchangeUrl != null && exchangeUrl.length() > 0) {
                exchangeUrl = new String(CodecUtils.decodeBytes(exchangeUrl), charsetName);
            }
            if(isSignIn != null && isSignIn.length() > 0) {
                isSignIn = new String(CodecUtils.decodeBytes(isSignIn), charsetName);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        // Only a non-empty name is trimmed; an empty name is set as "".
        if(username != null && username.length() != 0){
            userInfo.setUsername(username.trim());
        }else {
            userInfo.setUsername(username);
        }
        userInfo.setPassword(password);
        userInfo.setNickname(nickname);
        userInfo.setAvatarUrl(imagurl);
        userInfo.setLevel(level);
        userInfo.setBirthday(birthday);
        userInfo.setArea(area);
        // isMonth, phoneNum and exprirationTime were written raw, so they are set without
        // decoding.
        userInfo.setMonthly(isMonth);
        userInfo.setTodayReadTime(todayRead);
        userInfo.setReadTime(totalRead);
        userInfo.setBalance(balance);
        userInfo.setScrolls(scrolls);
        userInfo.setHistoryNum(hstaticNum);
        userInfo.setHistoryUrl(hstaticUrl);
        userInfo.setRecordUrl(reacordUrl);
        userInfo.setRechargeUrl(rechargeUrl);
        userInfo.setMonthlyUrl(monthlyUrl);
        userInfo.setSex(sex);
        userInfo.setPhoneNum(phoneNum);
        userInfo.setBookTicketTips(bookTicketTips);
        userInfo.setExprirationTime(exprirationTime);
        userInfo.setIsFirstRecharge(isFirstRecharge);
        userInfo.setExchangeUrl(exchangeUrl);
        userInfo.setIsSignIn(isSignIn);
        userInfo.setNickReviewStatus(nickReviewStatus);
        userInfo.setAuditName(this.getDecryptedString(sharedPreferences,auditNameKey));
        userInfo.setRemainMonthNum(this.getDecryptedString(sharedPreferences,monthlyVoteNumKey));
        userInfo.setRemainRecommendNum(this.getDecryptedString(sharedPreferences,recommendVoteNumKey));
        userInfo.setSignInNum(this.getDecryptedString(sharedPreferences, this.signInNumKey));
        // A key never written (no profile saved yet) reads as 0, as after saving an empty profile.
        String author = this.getDecryptedString(sharedPreferences, this.authorKey);
        String partner = this.getDecryptedString(sharedPreferences, this.partnerKey);
        // parseInt runs outside the try block, so non-numeric stored text throws
        // NumberFormatException to the caller. saveUserInfoToPrefs always writes String.valueOf of
        // an int under these keys.
        userInfo.setAuthor(author.isEmpty() ? 0 : Integer.parseInt(author));
        userInfo.setPartner(partner.isEmpty() ? 0 : Integer.parseInt(partner));
        userInfo.setSignInUrl(this.getDecryptedString(sharedPreferences,signInUrlKey));

        return userInfo;
    }

    /**
     * Only applies CodecUtils decoding. A missing or empty value, or an unsupported charset,
     * yields "".
     */
    private String getDecryptedString(SharedPreferences sharedPreferences,String key){
        String value = sharedPreferences.getString(key,"");
        if (value!=null&&value.length()>0){
            try {
                return new String(CodecUtils.decodeBytes(value),charsetName);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
    /** 保存用户登录信息 */
    public void saveUserInfo(UserInfo userInfo) {
        // Saving and then reloading makes the cache match the stored form; for example, a level
        // given as "3" is cached as "4", and an empty nickname becomes the username.
        try {
            saveUserInfoToPrefs(userInfo);
            this.userInfo = loadUserInfoFromPrefs();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**保存用户登录信息到偏好设置中*/
    private void saveUserInfoToPrefs(UserInfo userInfo) {
        // A null profile writes nothing and commits nothing.
        if(userInfo == null) {
            return;
        }
        SharedPreferences sharedPreferences = AppContextHolder.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        try {

            String username = "";

            // The encoded username is kept in this variable for the nickname fallback below; it
            // stays "" when no username is given.
            if(userInfo.getUsername() != null && userInfo.getUsername().length() != 0) {
                username = new String(CodecUtils.encodeBytes(userInfo.getUsername().getBytes()), charsetName);
                editor.putString(USERNAME_KEY, username);
            }else {
                editor.putString(USERNAME_KEY, "");
            }

            if(userInfo.getPassword() != null && userInfo.getPassword().length() != 0) {
                // The password is encrypted with the fixed key and then encoded.
                // loadUserInfoFromPrefs treats it as ciphertext only when its decoded form has
                // characters outside [0-9A-Za-z_].
                byte[] pwd = CryptoUtils.encryptString(userInfo.getPassword(), "6162638182835657");
                String password = new String(CodecUtils.encodeBytes(pwd), charsetName);
                editor.putString(passwordKey, password);
            }else {
                editor.putString(passwordKey, "");
            }
            if(userInfo.getNickname_or() != null && userInfo.getNickname_or().length() != 0) {
                String nickname = new String(CodecUtils.encodeBytes(userInfo.getNickname_or().getBytes()), charsetName);
                editor.putString(nicknameKey, nickname);
            }else {
                // Falls back to the already-encoded username, so reading it back decodes to the
                // username; with no username it stores "".
                editor.putString(nicknameKey, username);
            }

            if(userInfo.getAvatarUrl() != null && userInfo.getAvatarUrl().length() != 0) {
                String avatarUrl = "";
                avatarUrl =  new String(CodecUtils.encodeBytes(userInfo.getAvatarUrl().getBytes()), charsetName);
                editor.putString(avatarKey, avatarUrl);
            }else {
                editor.putString(avatarKey, "");
            }

            if(userInfo.getSex() != null && userInfo.getSex().length() != 0) {
                String sex = new String(CodecUtils.encodeBytes(userInfo.getSex().getBytes()), charsetName);
                editor.putString(sexKey, sex);
            }else {
                editor.putString(sexKey, "");
            }

            String levelStr = "";
            int level = 1;
            if(userInfo.getLevel() != null && userInfo.getLevel().length() != 0) {
                // Stores one more than the given level; for example, "3" is written as encoded
                // "4". loadUserInfoFromPrefs returns the stored number unchanged.
                level = TextFormatUtils.parseInteger(userInfo.getLevel());
                level++;
                levelStr += level;
                levelStr = new String(CodecUtils.encodeBytes(levelStr.getBytes()), charsetName);
                editor.putString(levelKey, levelStr);
            }else {
                editor.putString(levelKey, "");
            }

            // The monthly flag goes in raw, and nickReviewStatus goes in as an int, so
            // getPrefValue cannot read nickReviewStatus.
            editor.putString(monthlyKey, userInfo.isMonthly());
            editor.putInt(nickReviewStatusKey, userInfo.getNickReviewStatus());


            if(userInfo.getBirthday() != null && userInfo.getBirthday().length() != 0) {
                String birthday = new String(CodecUtils.encodeBytes(userInfo.getBirthday().getBytes()), charsetName);
                editor.putString(birthdayKey, birthday);
            }else {
                editor.putString(birthdayKey, "");
            }
            if(userInfo.getArea() != null && userInfo.getArea().length() != 0) {
                String area = new String(CodecUtils.encodeBytes(userInfo.getArea().getBytes()), charsetName);
                editor.putString(areaKey, area);
            }else {
                editor.putString(areaKey, "");
            }

            if(userInfo.getTodayReadTime() != null && userInfo.getTodayReadTime().length() != 0) {
                String todayReadTime = new String(CodecUtils.encodeBytes(userInfo.getTodayReadTime().getBytes()), charsetName);
                editor.putString(todayReadTimeKey, todayReadTime);
            }else {
                editor.putString(todayReadTimeKey, "");
            }
            if(userInfo.getReadTime() != null && userInfo.getReadTime().length() != 0) {
                String readTime = new String(CodecUtils.encodeBytes(userInfo.getReadTime().getBytes()), charsetName);
                editor.putString(totalReadTimeKey, readTime);
            }else {
                editor.putString(totalReadTimeKey, "");
            }
            if(userInfo.getBalance() != null && userInfo.getBalance().length() != 0) {
                String balance = new String(CodecUtils.encodeBytes(userInfo.getBalance().getBytes()), charsetName);
                editor.putString(balanceKey, balance);
            }else {
                editor.putString(balanceKey, "");
            }
            if(userInfo.getScrolls() != null && userInfo.getScrolls().length() != 0) {
                String scrolls = new String(CodecUtils.encodeBytes(userInfo.getScrolls().getBytes()), charsetName);
                editor.putString(scrollsKey, scrolls);
            }else {
                editor.putString(scrollsKey, "");
            }
            if(userInfo.getHistoryNum() != null && userInfo.getHistoryNum().length() != 0) {
                String hnum = new String(CodecUtils.encodeBytes(userInfo.getHistoryNum().getBytes()), charsetName);
                editor.putString(historyNumKey, hnum);
            }else {
                editor.putString(historyNumKey, "");
            }
            if(userInfo.getHistoryUrl() != null && userInfo.getHistoryUrl().length() != 0) {
                String hurl = new String(CodecUtils.encodeBytes(userInfo.getHistoryUrl().getBytes()), charsetName);
                editor.putString(historyUrlKey, hurl);
            }else {
                editor.putString(historyUrlKey, "");
            }
            if(userInfo.getRecordUrl() != null && userInfo.getRecordUrl().length() != 0) {
                String rec = new String(CodecUtils.encodeBytes(userInfo.getRecordUrl().getBytes()), charsetName);
                editor.putString(recordUrlKey, rec);
            }else {
                editor.putString(recordUrlKey, "");
            }
            if(userInfo.getRechargeUrl() != null && userInfo.getRechargeUrl().length() != 0) {
                String rec = new String(CodecUtils.encodeBytes(userInfo.getRechargeUrl().getBytes()), charsetName);
                editor.putString(rechargeUrlKey, rec);
            }else {
                editor.putString(rechargeUrlKey, "");
            }
            if(userInfo.getMonthlyUrl() != null && userInfo.getMonthlyUrl().length() != 0) {
                String rec = new String(CodecUtils.encodeBytes(userInfo.getMonthlyUrl().getBytes()), charsetName);
                editor.putString(monthlyUrlKey, rec);
            }else {
                editor.putString(monthlyUrlKey, "");
            }
            if(userInfo.getCheckNetworkUrl() != null && userInfo.getCheckNetworkUrl().length() != 0) {
                // Written raw and not read back by loadUserInfoFromPrefs.
                editor.putString(CHECK_NETWORK_URL_KEY, userInfo.getCheckNetworkUrl());
            }else {
                editor.putString(CHECK_NETWORK_URL_KEY, "");
            }
            // Written raw, like exprirationTime below; both are read back without decoding.
            editor.putString(PHONE_NUM_KEY, userInfo.getPhoneNum());
            if(userInfo.getBookTicketTips() != null && userInfo.getBookTicketTips().length() != 0) {
                String bttips = new String(CodecUtils.encodeBytes(userInfo.getBookTicketTips().getBytes()), charsetName);
                editor.putString(BOOK_TICKET_TIPS_KEY, bttips);
            }else {
                editor.putString(BOOK_TICKET_TIPS_KEY, "");
            }
            if(userInfo.getExprirationTime() != null && userInfo.getExprirationTime().length() != 0) {
                editor.putString(EXPIRATION_TIME_KEY, userInfo.getExprirationTime());
            }else {
                editor.putString(EXPIRATION_TIME_KEY, "");
            }

            // Stored as an int and read back with getInt, which defaults to 0.
            editor.putInt(FIRST_RECHARGE_KEY, userInfo.getIsFirstRecharge());

            if(userInfo.getExchangeUrl() != null && userInfo.getExchangeUrl().length() != 0) {
                String rec = new String(CodecUtils.encodeBytes(userInfo.getExchangeUrl().getBytes()), charsetName);
                editor.putString(exchangeUrlKey, rec);
            }else {
                editor.putString(exchangeUrlKey, "");
            }
            if(userInfo.getIsSignIn() != null && userInfo.getIsSignIn().length() != 0) {
                String rec = new String(CodecUtils.encodeBytes(userInfo.getIsSignIn().getBytes()), charsetName);
                editor.putString(signInKey, rec);
            }else {
                editor.putString(signInKey, "");
            }

            // These seven keys go through putEncryptedString. Author and partner are ints turned
            // into text, so 0 is stored as encoded "0" rather than "".
            this.putEncryptedString(editor,auditNameKey,userInfo.getAuditName());
            this.putEncryptedString(editor, this.monthlyVoteNumKey, userInfo.getRemainMonthNum());
            this.putEncryptedString(editor, this.recommendVoteNumKey, userInfo.getRemainRecommendNum());
            this.putEncryptedString(editor, this.signInNumKey, userInfo.getSignInNum());
            this.putEncryptedString(editor, this.authorKey, String.valueOf(userInfo.getAuthor()));
            this.putEncryptedString(editor, this.partnerKey, String.valueOf(userInfo.getPartner()));
            this.putEncryptedString(editor, this.signInUrlKey, userInfo.getSignInUrl());
        }catch(Exception exception){
            exception.printStackTrace();
        }

        // commit runs even after a caught exception, so keys put before the failure are saved
        // while the later ones keep their old values.
        editor.commit();
    }

    /**
     * Encodes only, with no encryption; null or empty values are stored as "". It declares the
     * exception only because of the charset conversion.
     */
    private void putEncryptedString(Editor editor,String key,String value) throws UnsupportedEncodingException {
        if(value != null && value.length() != 0) {
            editor.putString(key, new String(CodecUtils.encodeBytes(value.getBytes()), charsetName));
        } else {
            editor.putString(key, "");
        }
    }
    public UserInfo getUserInfo() {
        try {
            // The inner test is the one that decides: the cache is reloaded only when it is null
            // or has no username, so a cached profile with a username but no password is returned
            // as it is.
            if(this.userInfo == null || this.userInfo.getUsername() == null || ("").equals(this.userInfo.getUsername()) || this.userInfo.getPassword() == null || ("").equals(this.userInfo.getPassword())) {
                if(this.userInfo == null || this.userInfo.getUsername() == null || ("").equals(this.userInfo.getUsername())) {
                    this.userInfo = loadUserInfoFromPrefs();
                }
            }

        }catch (Exception e) {
            e.printStackTrace();
        }
        // Can be null only if loading threw, because loadUserInfoFromPrefs itself never returns
        // null.
        return this.userInfo;
    }

    public UserInfo loadValidUserInfo(){
        UserInfo info = null;
        try {
            // Reads fresh from prefs on every call and leaves the cache untouched. Returns null
            // when the username or password is empty or when loading throws.
            info = loadUserInfoFromPrefs();
            if(info.getUsername() == null || info.getUsername().length() == 0 || info.getPassword() == null || info.getPassword().length() == 0){
                info = null;
            }

        }catch (Exception e) {
            info = null;
            e.printStackTrace();
        }
        return info;
    }

    public boolean isMonthlyMember(){
        try{
            // Goes through the cache, so the flag reflects the last cached profile rather than a
            // fresh read.
            UserInfo userInfo = getUserInfo();
            if (userInfo!=null){
                String isMonth = userInfo.isMonthly();
                if (!TextSpanUtils.isBlankString(isMonth) && "1".equals(isMonth)){
                    return true;
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * charsetName is fixed at "utf-8" and never reassigned in this class.
     */
    public String getCharsetName(){
        return this.charsetName;
    }

    public boolean isLoggedIn(){
        // Checks the credentials that loadUserInfo gets from PreferenceUtils and the file, not the
        // USERINFO prefs or the cache.
        UserInfo info = loadUserInfo();
        String username = null;
        String password = null;
        if (null!=info){
            username = info.getUsername();
            password = info.getPassword();
        }
        if (TextUtils.isEmpty(username)||TextUtils.isEmpty(password)){
            return false;
        }
        return true;
    }

    public void clearUserInfo(){
        // Clears only the PreferenceUtils credentials and the file that loadUserInfo reads, so
        // isLoggedIn turns false. The cache and the keys written by saveUserInfoToPrefs are left
        // as they are, and the success toast is then shown.
        PreferenceUtils.putString(USERNAME_KEY, "");
        PreferenceUtils.putString(passwordKey, "");
        FileUtils.deleteFile(CommonUtils.getDataDir() + "/ifeng/register.base");
        CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_delete_success),false);
    }


    public String getUsername(){
        String userName = "";

        try {
            // Uses the same lazy reload as getUserInfo. If the cache is null and loading throws,
            // the exception is caught and "" is returned.
            if(this.userInfo == null || this.userInfo.getUsername() == null || ("").equals(this.userInfo.getUsername()) || this.userInfo.getPassword() == null || ("").equals(this.userInfo.getPassword())) {
                if(this.userInfo == null || this.userInfo.getUsername() == null || ("").equals(this.userInfo.getUsername())) {
                    this.userInfo = loadUserInfoFromPrefs();
                }
            }
            userName = this.userInfo.getUsername();

        }catch (Exception e) {
            e.printStackTrace();
        }
        return userName;
    }


    /**
     * Replaces the cache without writing prefs; getUserInfo reloads from prefs if the new value is
     * null or has no username.
     */
    public void setUserInfo(UserInfo userInfo){
        this.userInfo = userInfo;
    }
}
