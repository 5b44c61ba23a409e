/*
 * Holds a profile payload: a parameter map, four encoded text fields, an extra value, a signature,
 * a timestamp, a nonce and a channel. The name, label, code and source fields are stored as given
 * and passed through StringUtils.decode each time their getter runs. Extra, signature, timestamp,
 * nonce and channel come back exactly as stored.
 */
package app.network.response;

import app.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * FileName: ProfileInfo
 */
public class ProfileInfo {
  private Map<String, String> params;
  private String encodedName;
  private String encodedLabel;
  private String encodedCode;
  private String encodedSource;
  private String encodedExtra;
  private String signature;
  private String timestamp;
  private String nonce;
  private String channel;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setParams(Map<String, String> params) {
    this.params = params;
  }

  /**
   * Decoding runs on every call and the result is not cached, so a new value set later shows on
   * the next read.
   */
  public String getEncodedName() {
    return StringUtils.decode(encodedName);
  }

  public void setEncodedName(String encodedName) {
    this.encodedName = encodedName;
  }

  public String getEncodedLabel() {
    return StringUtils.decode(encodedLabel);
  }

  public void setEncodedLabel(String encodedLabel) {
    this.encodedLabel = encodedLabel;
  }

  public String getEncodedCode() {
    return StringUtils.decode(encodedCode);
  }

  public void setEncodedCode(String encodedCode) {
    this.encodedCode = encodedCode;
  }

  public String getEncodedSource() {
    return StringUtils.decode(encodedSource);
  }

  public void setEncodedSource(String encodedSource) {
    this.encodedSource = encodedSource;
  }


  public Map<String, String> getParams() {
    // With no map set, this returns a fresh empty HashMap that is not stored, so entries put into
    // it are lost. Once setParams has run, the stored map itself is returned.
    return params == null ? new HashMap<String, String>() : params;
  }

  public void setEncodedExtra(String encodedExtra) {
    this.encodedExtra = encodedExtra;
  }

  public String getEncodedExtra() {
    return encodedExtra;
  }

  public void setSignature(String signature) {
    this.signature = signature;
  }

  public String getSignature() {
    return signature;
  }

  public void setTimestamp(String timestamp) {
    this.timestamp = timestamp;
  }

  public String getTimestamp() {
    return timestamp;
  }

  public void setNonce(String nonce) {
    this.nonce = nonce;
  }

  public String getNonce() {
    return nonce;
  }
}
