/*
 * Reads and writes a visitor sign and a registered user's credentials, which are kept as small XML
 * files under the storage roots from CommonUtils. getUsername looks for the sign first in its
 * static cache, then in the internal root, then in the external root, and last takes the username
 * from the register file. saveVisitorSign writes the sign file and empties the cache, so the next
 * getUsername call reads from disk again. Read failures are logged and come back as empty or null
 * results rather than exceptions.
 */
package com.tortemex.fread.commonlib.external;

import android.text.TextUtils;
import android.util.Xml;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.DecodeUtils;
import com.melrevia.common.utils.FileUtils;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.framework.utils.CipherUtils;
import com.tortemex.fread.framework.utils.RsaUtils;
import com.tortemex.fread.framework.utils.TextFormatUtils;

import java.io.File;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

public class VisitorStore {


    /** 游客标识文件路径 */
    private static final String VISITOR_FILE_PATH = "/ifeng/visitor.base";

    /** 文档根节点名称 */
    private static final String ROOT_TAG = "root";
    /** 游客标识标签名称 */
    private static final String VISITOR_SIGN_TAG = "visitorsign";

    /** 注册用户用户名标签名称 */
    private static final String USERNAME_TAG = "username";
    /** 注册用户密码标签名称 */
    private static final String PASSWORD_TAG = "password";

    /** 文档编码 */
    private static final String ENCODING = "utf-8";

    /**
     * Holds either an encrypted visitor sign or a plain registered username; empty means nothing
     * is loaded. Only getUsername fills it, and saveVisitorSign clears it.
     */
    private static String cachedVisitorSign="";



    /**
     * Ignores the cache and the fallback sources: it only re-encrypts the internal sign, and
     * returns empty when there is none.
     */
    public static String getVisitorSign() {
        String visitorSign = getStoredVisitorSign();
        if(!TextUtils.isEmpty(visitorSign)){
            return RsaUtils.encryptWithPublicKey(visitorSign);
        }
        return "";
    }

    private static DocumentBuilderFactory newDocumentBuilderFactory() {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // 禁止DOCTYPE声明，避免解析外部实体
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (Exception e) {
            // 解析器不支持该特性时沿用默认配置
        }
        return factory;
    }

    /**
     * Returns the trimmed text of the first visitorsign element in the file under root, decrypted
     * when requireDecode is set. A missing or unreadable file, or an empty or absent element,
     * gives an empty string; a parse or decrypt exception gives null.
     */
    private static String readVisitorSign(String root,boolean requireDecode){
        try {
            String content = "";
            String filePath = root + VISITOR_FILE_PATH;
            File file = new File(filePath);
            if (file.exists() && file.canRead()) {
                // 文件存在且可读，执行读操作
                DocumentBuilderFactory factory = newDocumentBuilderFactory();
                DocumentBuilder builder = factory.newDocumentBuilder();

                Document document = builder.parse(file);

                try {
                    // When the element is absent, item(0) is null; the catch below absorbs the
                    // resulting exception, so content stays empty.
                    Node tNode = document.getElementsByTagName(VISITOR_SIGN_TAG).item(0).getFirstChild();
                    if (tNode != null) {
                        content = tNode.getNodeValue();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Trimmed before decryption, so whitespace around the element text does not reach
                // RsaUtils.
                if(!TextUtils.isEmpty(content)){
                    content=content.trim();
                }
                if(requireDecode && !TextUtils.isEmpty(content)){
                    content=RsaUtils.decryptWithPublicKey(content);
                }
            }
            return content;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the username and password from the register file under the internal root and decodes
     * both with DecodeUtils as UTF-8. Returns a UserInfo only when both end up non-blank,
     * otherwise null.
     */
    public static UserInfo readRegisteredUser(){
        try {
            String username = "";
            String password = "";
            String filePath = CommonUtils.getStorageRoot() + "/ifeng/register.base";
            File file = new File(filePath);
            if (file.exists() && file.canRead()) {
                DocumentBuilderFactory factory = newDocumentBuilderFactory();
                DocumentBuilder builder = factory.newDocumentBuilder();

                Document document = builder.parse(file);

                try {
                    Node tNode = document.getElementsByTagName(USERNAME_TAG).item(0).getFirstChild();
                    if (tNode != null) {
                        username = tNode.getNodeValue();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Node tNode = document.getElementsByTagName(PASSWORD_TAG).item(0);
                    if (tNode != null && tNode.getFirstChild() != null) {
                        password = tNode.getFirstChild().getNodeValue();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (username != null && username.length() > 0) {
                    username = new String(DecodeUtils.decode(username), ENCODING);
                }
                if (password != null && password.length() > 0) {
                    String temp = new String(DecodeUtils.decode(password), ENCODING);
                    // A decoded password made only of letters, digits and underscores is used as
                    // is. Otherwise the still-encoded stored text goes to CipherUtils.decrypt; for
                    // example, a decoded value that contains a space fails the pattern.
                    if (temp.matches("[0-9A-Za-z_]*")) {
                        password = temp;
                    } else {
                        password = CipherUtils.decrypt(password);
                    }
                }
                // Only the username is trimmed, and only after decoding.
                if(username!=null && username.length()!=0){
                    username=username.trim();
                }


            }
            if (!TextFormatUtils.isBlank(username) && !TextFormatUtils.isBlank(password)) {
                return new UserInfo(username, password);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }


    public static String getStoredVisitorSign(){
        return readVisitorSign(CommonUtils.getStorageRoot(),true);
    }


    /**
     * 获取游客/注册用户用户名
     */
    public static String getUsername() {
        // Sources in order: the cache; the internal file, decrypted then re-encrypted; the
        // external file, copied inward, then decrypted and re-encrypted; and the registered
        // username in plain form. Returns empty when none yields a value.
        if (!TextUtils.isEmpty(cachedVisitorSign)) {
            return cachedVisitorSign;
        }
        String visitorSign = getStoredVisitorSign();
        if (!TextUtils.isEmpty(visitorSign)) {
            cachedVisitorSign =  RsaUtils.encryptWithPublicKey(visitorSign);
            return cachedVisitorSign;
        }
        String encodeVisitorSign = readVisitorSign(CommonUtils.getExternalStorageRoot(),false);
        if (!TextUtils.isEmpty(encodeVisitorSign)) {
            // Stores the still-encrypted external value through saveVisitorSign, which clears the
            // cache; the cache is set again two lines below.
            saveVisitorSign(encodeVisitorSign);
            visitorSign=RsaUtils.decryptWithPublicKey(encodeVisitorSign);
            cachedVisitorSign = RsaUtils.encryptWithPublicKey(visitorSign);
            return cachedVisitorSign;
        }
        UserInfo registeredUser = readRegisteredUser();
        if (registeredUser != null && !TextUtils.isEmpty(registeredUser.getUsername())) {
            // A registered username is cached without encryption, unlike the visitor signs above.
            cachedVisitorSign = registeredUser.getUsername();
            return cachedVisitorSign;
        }
        return "";
    }

    /**
     * 保存游客标识
     *
     * @param visitorSign
     */
    public static void saveVisitorSign(String visitorSign) {
        // Cleared first, even when visitorSign is empty, so the next getUsername call reloads from
        // its sources.
        cachedVisitorSign = "";

        if (TextUtils.isEmpty(visitorSign)) {
            // 无游客标识，无需保存
            return;
        }
        try {
            XmlSerializer xmlSerializer = Xml.newSerializer();
            StringWriter stringWriter = new StringWriter();
            xmlSerializer.setOutput(stringWriter);

            // Writes a standalone document of the form root, visitorsign, text, the shape that
            // readVisitorSign parses.
            xmlSerializer.startDocument(ENCODING, Boolean.TRUE);
            xmlSerializer.startTag(null, ROOT_TAG);
            {
                if (!TextUtils.isEmpty(visitorSign)) {
                    xmlSerializer.startTag("", VISITOR_SIGN_TAG);
                    xmlSerializer.text(visitorSign);
                    xmlSerializer.endTag("", VISITOR_SIGN_TAG);
                }
            }
            xmlSerializer.endTag(null, ROOT_TAG);
            xmlSerializer.endDocument();

            String xmlContent = stringWriter.toString();
            byte[] bytes = xmlContent.getBytes();

            // Write errors are only logged, so callers cannot tell whether the sign was saved.
            FileUtils.writeFile(bytes, "/ifeng/", "visitor.base",false,false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
