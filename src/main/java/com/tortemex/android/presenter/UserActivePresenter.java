/*
 * Activates a user or visitor account with the server and keeps its credentials in a small XML
 * file. activateUser clears the stored session key, reloads username and password from the file
 * into fields, encodes the password, and sends them with the old session key through
 * ActiveUserRequest. On success it adds up to three recommended books to the shelf and stores the
 * session id, visitor sign and entry URLs. When the server returns both a username and a password,
 * it also writes them to the file and preferences. The username and password fields persist
 * between calls, so a value from an earlier load is kept when a later file lacks it.
 */
package com.tortemex.android.presenter;

import android.text.TextUtils;
import android.util.Xml;

import app.api.ActiveUserRequest;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.FileUtils;
import com.melrevia.common.utils.JsonUtils;
import com.tortemex.fread.bookview.common.BookShelfManager;
import com.tortemex.fread.commonlib.external.VisitorStore;
import com.tortemex.fread.commonlib.httpservice.Cancelable;
import com.tortemex.fread.commonlib.httpservice.JsonResultCallback;
import com.tortemex.fread.commonlib.model.RecommendBookInfo;
import com.tortemex.fread.commonlib.model.VisitorEntity;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.SessionHelper;
import com.tortemex.mvp.BasePresenter;

import java.io.File;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

import api.ApiListener;

public class UserActivePresenter extends BasePresenter<ApiListener> implements Cancelable {

    private final String rootTag = "root";
    private final String usernameTag = "username";
    private final String passwordTag = "password";
    /**
     * One charset is used both to turn decoded bytes into strings and to turn encoded bytes into
     * the written text.
     */
    private String encoding = "utf-8";
    /**
     * These fields are filled by loadRegisterCredentials and read by activateUser. They start
     * empty, so a call made with no file sends empty credentials.
     */
    private String username = "";
    private String password = "";
    private com.trello.rxlifecycle2.LifecycleProvider lifecycleProvider;
    private ActiveUserRequest userActiveRequest;

    public UserActivePresenter(com.trello.rxlifecycle2.LifecycleProvider lifecycleProvider) {
        this.lifecycleProvider = lifecycleProvider;
    }

    /**
     * 读取本地保存的用户名和密码
     */
    private void loadRegisterCredentials() {
        try {
            String filePath = CommonUtils.getStorageRoot() + "/ifeng/register.base";
            if (filePath == null)
                return;

            File cacheFile = new File(filePath);
            // A missing or unreadable file returns here and leaves username and password as they
            // were.
            if (!cacheFile.exists() || !cacheFile.canRead())
                return;

            // 创建一个dom解析器工厂
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // With expansion off, entity references stay as separate nodes instead of being
            // replaced by their text.
            documentBuilderFactory.setExpandEntityReferences(false);
            // 构建器
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            // 读取xml文件，返回一个document对象
            Document document = documentBuilder.parse(cacheFile);

            // username
            try {
                // Only the first username element is read. If there is none, item(0) is null, and
                // the NullPointerException is caught just below, leaving username unchanged.
                NodeList usernameList = document.getElementsByTagName(usernameTag);
                Node usernameNode = usernameList.item(0);
                Node usernameNameNode = usernameNode.getFirstChild();
                if (usernameNameNode != null) {
                    username = usernameNameNode.getNodeValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // password
            try {
                NodeList passwordList = document.getElementsByTagName(passwordTag);
                Node passwordNode = passwordList.item(0);
                // Unlike a missing username, a missing password element clears the password to
                // empty.
                if (passwordNode == null) {
                    password = "";
                } else {
                    Node passwordNameNode = passwordNode.getFirstChild();
                    if (passwordNameNode != null) {
                        password = passwordNameNode.getNodeValue();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Stored values are encoded text; each is decoded and turned back into a string with
            // the utf-8 charset.
            if (username != null && username.length() > 0) {
                byte[] unetn = com.melrevia.common.utils.EncodeUtils.decode(username);
                username = new String(unetn, encoding);
            }
            if (password != null && password.length() > 0) {
                // 旧格式的密码需用原始内容解密
                String storedPassword = password;
                byte[] unetn = com.melrevia.common.utils.EncodeUtils.decode(storedPassword);
                password = new String(unetn, encoding);
                // Any character other than a letter, digit or underscore in the decoded text makes
                // the value be decrypted with CipherUtils from the stored text instead. For
                // example, a decoded "guest_01" is kept as it is, and an empty result also passes
                // the check.
                if (!password.matches("[0-9A-Za-z_]*")) {
                    password = com.tortemex.fread.framework.utils.CipherUtils.decrypt(storedPassword);
                }
            }

            // 去除username的空格
            if (username != null && username.length() != 0) {
                // Only the decoded name is trimmed; the encoded form read from the file is left as
                // it was.
                username = username.trim();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a root element holding an encoded username and an encrypted, then encoded, password,
     * and saves it as register.base. Any exception is printed and swallowed.
     */
    private void saveRegisterCredentials(String username, String password) {
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            serializer.startDocument(encoding, true);
            serializer.startTag(null, rootTag);

            // username
            if (username != null && username.length() != 0) {
                serializer.startTag("", usernameTag);
                byte[] enetn = com.melrevia.common.utils.EncodeUtils.encode(username.getBytes());
                String str = new String(enetn, encoding);
                serializer.text(str);
                serializer.endTag("", usernameTag);
            }

            // password
            if (password != null && password.length() != 0) {
                serializer.startTag("", passwordTag);
                // The password is encrypted first and then encoded. Loading therefore decodes
                // first, and the character check in loadRegisterCredentials decides whether to
                // decrypt.
                byte[] bytes = com.tortemex.fread.framework.utils.CipherUtils.encrypt(password, "YOUR_16_BYTE_KEY");
                byte[] enetn = com.melrevia.common.utils.EncodeUtils.encode(bytes);
                String str = new String(enetn, encoding);
                serializer.text(str);
                serializer.endTag("", passwordTag);
            } else {
                // The password element is written even when there is no password, so the file
                // always contains one.
                serializer.startTag("", passwordTag);
                serializer.text("");
                serializer.endTag("", passwordTag);
            }

            serializer.endTag(null, rootTag);
            serializer.endDocument();
            // Saved under the same folder and file name that loadRegisterCredentials reads.
            FileUtils.saveFile(writer.toString().getBytes(), "/ifeng/",
                    "register.base", false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancel() {
        if (userActiveRequest != null)
            userActiveRequest.cancelRequest();
    }

    /**
     * type is passed through to ActiveUserRequest unchanged.
     */
    public void activateUser(int type) {
        // The old session key is read before it is cleared, so it is still sent with this request
        // while the stored key is emptied.
        String sessionKey = PreferenceUtils.getString("sessionKey");
        PreferenceUtils.putString("sessionKey",
                "");
        // 先从本地文件中查找
        loadRegisterCredentials();
        // An empty password is sent as it is. Otherwise the fixed suffix is appended and the
        // result encoded; for example, "abc" is sent as the encoding of "abc" plus that suffix.
        String encodedPassword = password;
        if (!TextUtils.isEmpty(password)) {
            try {
                byte[] bytes = com.melrevia.common.utils.EncodeUtils.encode((password + "ifeng")
                        .getBytes());
                encodedPassword = new String(bytes, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        if (isViewAttached()) {
            getView().showLoading("ACTION_USER_ACTIVE", true);
        }

        // The request is held in a field so cancel can stop it, and a new activateUser call
        // replaces that reference.
        userActiveRequest = new ActiveUserRequest(sessionKey, username, encodedPassword, type);
        userActiveRequest.activate(lifecycleProvider, new JsonResultCallback<VisitorEntity>() {
            @Override
            public void onFailed(int code, String desc) {
                LogUtils.logError("code:" + code);
                LogUtils.logError("desc:" + desc);
                if (isViewAttached()) {
                    getView().onFailure("ACTION_USER_ACTIVE", code, desc);
                }
            }

            @Override
            public void onCancelTask() {
                LogUtils.logRequestEnd();
                if (isViewAttached()) {
                    getView().onCancel("ACTION_USER_ACTIVE");
                }
            }

            @Override
            public void onSuccess(VisitorEntity bean) {
                LogUtils.logRequestEnd();
                // If the view has detached, this return skips all saving, including the session id
                // and the credentials.
                if (!isViewAttached()) {
                    return;
                }

                if (bean != null) {
                    List<RecommendBookInfo> bookList = bean.getBookList();
                    if (bookList != null) {
                        List<BookInfo> dataList = new ArrayList<BookInfo>();
                        // Only the first three recommendations are converted. For example, a list
                        // of five gives three books, a list of two gives two, and an empty list
                        // adds nothing to the shelf.
                        int size = bookList.size() >= 3 ? 3 : bookList.size();
                        for (int i = 0; i < size; i++) {
                            RecommendBookInfo recommendBookInfo = bookList.get(i);
                            BookInfo bookInfo = new BookInfo();
                            bookInfo.setBookId(String.valueOf(recommendBookInfo.getBookId()));
                            bookInfo.setBookName(recommendBookInfo.getBookName());
                            // A server flag of 1 maps to true and any other value maps to false.
                            // Every converted book is given recommend type 1.
                            bookInfo.setSerial(recommendBookInfo.getIsSerial() == 1 ? true : false);
                            bookInfo.setBookCoverPicUrl(recommendBookInfo.getBookCoverUrl());
                            bookInfo.setChapterTotalSize(recommendBookInfo.getChapterTotalSize());
                            bookInfo.setBookStatus(recommendBookInfo.getBookStatus() == 1 ? true : false);
                            bookInfo.setType(recommendBookInfo.getType());
                            bookInfo.setRecommendType(1);
                            dataList.add(bookInfo);
                        }
                        if (dataList.size() > 0) {
                            BookShelfManager.getInstance().addRecommendHistoryList(dataList);
                        }
                    }
                }

                // A null bean is reported to the view as a success with no data, and nothing is
                // saved.
                if (bean == null) {
                    getView().onSuccess("ACTION_USER_ACTIVE", bean);
                    return;
                }

                // A missing or empty sid is stored as "", which replaces any previous session id.
                String sid = TextUtils.isEmpty(bean.getSid()) ? "" : bean.getSid();
                SessionHelper.setSid(sid);

                // These locals shadow the fields of the same name, so the credentials loaded from
                // the file are not changed by the values the server returns.
                String username = TextUtils.isEmpty(bean.getUsername()) ? ""
                        : bean.getUsername();
                String password = TextUtils.isEmpty(bean.getUserpwd()) ? ""
                        : bean.getUserpwd();
                String visitorSign = TextUtils.isEmpty(bean.getVisitorSign()) ? ""
                        : bean.getVisitorSign();
                // The credentials and the channel list are saved only when both a username and a
                // password came back. The channel list must also have a non-empty JSON form.
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                    // 保存游客密码
                    PreferenceUtils.putString("guestPsw", password);
                    // 保存用户名和密码到本地存储
                    saveRegisterCredentials(username, password);
                    if (bean.getChannelList() != null && !TextUtils.isEmpty(
                            JsonUtils.toJson(bean.getChannelList()))) {
                        PreferenceUtils.putString("home_channel_key",
                                JsonUtils.toJson(bean.getChannelList()));
                    }
                }
                // 保存激活后的visitorSign
                VisitorStore.saveVisitorSign(visitorSign);

                //各个入口url
                PreferenceUtils.putString("home_search_key", bean.getSearchUrl());
                // The entry URLs are stored as received, without the empty checks used above, so a
                // null from the server is passed straight to putString.
                PreferenceUtils.putString("home_free_key", bean.getFreePageUrl());
                PreferenceUtils.putString("home_comic_key", bean.getComicUrl());
                getView().onSuccess("ACTION_USER_ACTIVE", bean);
            }
        });
    }
}
