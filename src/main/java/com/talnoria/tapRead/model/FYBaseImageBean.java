package com.talnoria.tapRead.model;

import com.melrevia.common.utils.CommonUtils;

/**
 *  base bean
 */
public class FYBaseImageBean {

    /**
     * Image width
     */
    public int width = CommonUtils.dpToPx(100);

    /**
     * Image height
     */
    public int height = CommonUtils.dpToPx(150);
}
