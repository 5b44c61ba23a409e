/*
 * A mutable holder for one command: an int app id, an op code, an options bit field that
 * COMMAND_OPTIONS tests and sets, and text content. The ints start at 0 and the content at null
 * until set.
 */
package com.melrevia.common.socket.entity;

/**
 * 长连接命令：应用 ID、命令码、功能选项位与正文
 */
public class CommandBean {
    private int appId;
    private int op;
    private int options;
    private String content;

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getOp() {
        return op;
    }

    public void setOp(int op) {
        this.op = op;
    }

    public int getOptions() {
        return options;
    }

    public void setOptions(int options) {
        this.options = options;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
