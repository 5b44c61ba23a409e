/*
 * Mutable feature switch: a name, an on/off flag and a String of extra config data. Each has a
 * getter and setter pair, with no parsing or checking of the config text.
 */
package com.tortemex.fread.commonlib.model;

/**
 * 功能开关:开关名、是否打开和附带的配置(如入口地址)
 */
public class SwitchItemBean {

    private String switchName;
    private boolean openStatus;
    private String configData;

    public String getSwitchName() {
        return switchName;
    }

    public void setSwitchName(String switchName) {
        this.switchName = switchName;
    }

    public boolean getOpenStatus() {
        return openStatus;
    }

    public void setOpenStatus(boolean openStatus) {
        this.openStatus = openStatus;
    }

    public String getConfigData() {
        return configData;
    }

    public void setConfigData(String configData) {
        this.configData = configData;
    }
}
