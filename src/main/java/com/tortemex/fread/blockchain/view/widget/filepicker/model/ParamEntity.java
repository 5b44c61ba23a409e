/*
 * Serializable settings bag for the file picker, so the whole object can travel as one Intent
 * extra; LFilePickerActivity reads it under the key "param". Most fields have only setters. The
 * picker uses the title, file types, not-found text and start path. Every field left unset keeps
 * its default of null, 0 or false.
 */
package com.tortemex.fread.blockchain.view.widget.filepicker.model;

import java.io.Serializable;

/**
 * 文件选择页的参数，由 FilePickerBuilder 填好放进 Intent
 */
public class ParamEntity implements Serializable {
    private String title;
    private String titleColor;
    private String backgroundColor;
    private int backIcon;
    private boolean mutilyMode;
    private String addText;
    private int iconStyle;
    /**
     * The picker matches these as case-insensitive name suffixes; null or an empty array lets
     * every file through.
     */
    private String[] fileTypes;
    /**
     * Shown when a directory has no matching entries; null makes the picker use its built-in text.
     */
    private String notFoundFiles;
    private int maxNum;
    private boolean chooseMode;
    /**
     * Directory the picker starts in and will not go back above; null means the external storage
     * root.
     */
    private String path;
    private long fileSize;
    private boolean greater;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackIcon(int backIcon) {
        this.backIcon = backIcon;
    }

    public void setMutilyMode(boolean mutilyMode) {
        this.mutilyMode = mutilyMode;
    }

    public void setAddText(String addText) {
        this.addText = addText;
    }

    public void setIconStyle(int iconStyle) {
        this.iconStyle = iconStyle;
    }

    public String[] getFileTypes() {
        return fileTypes;
    }

    public void setFileTypes(String[] fileTypes) {
        this.fileTypes = fileTypes;
    }

    public String getNotFoundFiles() {
        return notFoundFiles;
    }

    public void setNotFoundFiles(String notFoundFiles) {
        this.notFoundFiles = notFoundFiles;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public void setChooseMode(boolean chooseMode) {
        this.chooseMode = chooseMode;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setGreater(boolean greater) {
        this.greater = greater;
    }
}
