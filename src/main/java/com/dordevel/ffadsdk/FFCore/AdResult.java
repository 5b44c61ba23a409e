/*
 * Carries an error code with an optional message, subCode, flag and info, plus a status that
 * decides whether AdChainLoader.onError also sends a failed chain result.
 */
package com.dordevel.ffadsdk.FFCore;

public class AdResult {
    /**
     * Every constructor leaves this at STATUS_SUCCESS (0). Only setStatus changes it, which AdUnit
     * does with STATUS_FAILURE.
     */
    private int status;
    private int code;
    private int subCode;
    private int flag;
    private String message;
    /**
     * Starts as an empty string, so constructors that skip info still give one.
     */
    private String info = "";

    public int getCode() {
        return code;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public int getSubCode() {
        return subCode;
    }

    public int getFlag() {
        return flag;
    }

    public String getInfo() {
        return info;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public final static int STATUS_SUCCESS = 0;
    public final static int STATUS_FAILURE = 1;

    public AdResult(int errorCode) {
        this.code = errorCode;
    }

    public AdResult(int errorCode, String info, int flag, String message){
        this.code = errorCode;
        this.flag = flag;
        this.info = info;
        this.message = message;
        status = STATUS_SUCCESS;
    }

    public AdResult(int errorCode, String message,int subCode) {
        this.code = errorCode;
        this.subCode = subCode;
        this.message = message;
        this.status = STATUS_SUCCESS;
    }
    public AdResult(int errorCode, String message) {
        this.code = errorCode;
        this.message = message;
        this.status = STATUS_SUCCESS;
    }
}
