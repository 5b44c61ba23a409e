/*
 * Answers whether the app, running in "app" mode, was installed through one of several fixed
 * channel-id lists, and stores a per-channel activity deep link. Each is*Slot method follows the
 * same steps: it requires app mode "app", then uses a substring check on AppConstants.getChannel()
 * as a quick filter, then requires an exact match against that channel's array. isHuaweiChannel
 * compares against a single id instead of an array. openActiveScheme is independent of the checks:
 * it writes "Active_Scheme" through PrefUtils only for four dctt channel ids and ignores app mode.
 */
package com.tortemex.fread.framework.utils;

import com.tortemex.fread.commonlib.external.AppConstants;

/**
 * 广点通、快手等渠道号判断工具类
 */
public class AdSlotUtils {
    /**
     * 广点通渠道号
     */
    private static String[] gdtSlotIds = {
            "50057_gdt",
            "50058_gdt1",
            "50059_gdt2",
            "50060_gdt3",
            "50061_gdt4",
            "50062_gdt5",
            "50063_gdt6",
            "50064_gdt7",
            "50065_gdt8",
            "50065_gdt9"};

    /**
     * 快手渠道号
     */
    private static String[] ksSlotIds = {
            "50182_ks",
            "50183_ks1",
            "50184_ks2",
            "50185_ks3",
            "50186_ks4",
            "50187_ks5",
            "50188_ks6",
            "50189_ks7",
            "50190_ks8",
            "50191_ks9"};

    /**
     * 趣头条渠道号
     */
    private static String[] qttSlotIds = {
            "50192_qtt",
            "50193_qtt1",
            "50194_qtt2",
            "50195_qtt3",
            "50196_qtt4",
            "50221_qtt5",
            "50222_qtt6",
            "50223_qtt7",
            "50224_qtt8",
            "50225_qtt9"};

    /**
     * dctt渠道号
     */
    private static String[] dcttSlotIds = {
            "50198_dctt",
            "50199_dctt",
            "50200_dctt",
            "50201_dctt",
            "50202_dctt",
            "50215_dctt",
            "50216_dctt",
            "50217_dctt",
            "50218_dctt",
            "50219_dctt"};

    /**
     * gdtbc渠道号
     */
    private static String[] gdtbcSlotIds = {
            "50205_gdtbc",
            "50206_gdtbc1",
            "50207_gdtbc2",
            "50208_gdtbc3",
            "50209_gdtbc4",
            "50210_gdtbc5",
            "50211_gdtbc6",
            "50212_gdtbc7",
            "50213_gdtbc8",
            "50214_gdtbc9"};

    /**
     * 是否是dctt渠道
     * @return
     */
    public static boolean isDcttSlot() {
        // Every check first requires the app mode to equal "app"; any other value, null included,
        // returns false before the channel is read.
        if (!"app".equals(AppConstants.getAppMode())) {
            return false;
        }

        // The contains check only filters out channels early; the result depends on exact equality
        // with a listed id, so a channel such as "50198_dctt_x" still returns false.
        if (AppConstants.getChannel() != null && AppConstants.getChannel().contains("dctt")) {
            for (String slotId : dcttSlotIds) {
                if (slotId.equals(AppConstants.getChannel())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 是否是广点通渠道
     * @return
     */
    public static boolean isGdtSlot() {
        if (!"app".equals(AppConstants.getAppMode())) {
            return false;
        }

        // The "gdt" substring also matches gdtbc channels, but none of them is in gdtSlotIds, so
        // "50205_gdtbc" passes the filter here and then returns false; only isGdtbcSlot accepts
        // it.
        if (AppConstants.getChannel() != null && AppConstants.getChannel().contains("gdt")) {
            for (String slotId : gdtSlotIds) {
                if (slotId.equals(AppConstants.getChannel())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 是否是gdtbc渠道
     * @return
     */
    public static boolean isGdtbcSlot() {
        if (!"app".equals(AppConstants.getAppMode())) {
            return false;
        }

        if (AppConstants.getChannel() != null && AppConstants.getChannel().contains("gdtbc")) {
            for (String slotId : gdtbcSlotIds) {
                if (slotId.equals(AppConstants.getChannel())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 是否是华为渠道
     * @return
     */
    public static boolean isHuaweiChannel() {
        if (!"app".equals(AppConstants.getAppMode())) {
            return false;
        }

        // Matches one exact id; a null channel simply compares unequal and falls through to false.
        if ("50026_huawei".equals(AppConstants.getChannel())) {
            return true;
        }

        return false;
    }

    /**
     * 是否是快手渠道
     * @return
     */
    public static boolean isKsSlot() {
        if (!"app".equals(AppConstants.getAppMode())) {
            return false;
        }

        // The "ks" filter can match unrelated channel names, so the exact-match loop is what
        // actually decides the result.
        if (AppConstants.getChannel() != null && AppConstants.getChannel().contains("ks")) {
            for (String slotId : ksSlotIds) {
                if (slotId.equals(AppConstants.getChannel())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 是否是趣头条渠道
     * @return
     */
    public static boolean isQttSlot() {
        if (!"app".equals(AppConstants.getAppMode())) {
            return false;
        }

        // As with the other lists, ids like "50221_qtt5" match only when spelled exactly; a case
        // difference or an extra suffix returns false.
        if (AppConstants.getChannel() != null && AppConstants.getChannel().contains("qtt")) {
            for (String slotId : qttSlotIds) {
                if (slotId.equals(AppConstants.getChannel())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 开启活动方案
     */
    public static void openActiveScheme() {

        /**
         * 按渠道保存开启活动的scheme
         */
        if ("50215_dctt".equals(AppConstants.getChannel())) {
            // This method skips the app mode check used by the is*Slot methods. Only these four
            // dctt channels write "Active_Scheme"; any other channel leaves a previously stored
            // value unchanged.
            PrefUtils.putString("Active_Scheme", "fread://fyreader?type=bookDetail&id=3056365");
       } else if ("50202_dctt".equals(AppConstants.getChannel())) {
            PrefUtils.putString("Active_Scheme", "fread://fyreader?type=bookDetail&id=3045590");
        } else if ("50219_dctt".equals(AppConstants.getChannel())) {
            PrefUtils.putString("Active_Scheme", "fread://fyreader?type=bookDetail&id=3181611");
        } else if ("50216_dctt".equals(AppConstants.getChannel())) {
            PrefUtils.putString("Active_Scheme", "fread://fyreader?type=bookDetail&id=3050953");
        }
    }
}
