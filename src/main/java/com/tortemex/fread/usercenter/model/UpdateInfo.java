/*
 * Mutable holder for an update prompt: a version string, title, content text, download URL and a
 * force flag.
 */
package com.tortemex.fread.usercenter.model;

/**
 * 版本更新信息
 */
public class UpdateInfo {
    /**
     * version is a plain string, so comparing versions needs parsing; plain string order puts
     * "1.10" before "1.9".
     */
    private String version;
    private String title;
    private String content;
    private String url;
    /**
     * force defaults to false when it is never set.
     */
    private boolean force;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }
}
