/*
 * Holds the string keys for external on/off configuration switches: six switch names and, for
 * each, a matching "key_...Data" key under which data about that switch is stored. The class has
 * only constants, so callers reference them statically.
 */
package com.tortemex.fread.commonlib.external;

/**
 * 外部配置(开关类)键*/
public class SwitchKeys {

    /**
     * Each switch constant in this group has a partner "key_" constant below, for example this one
     * pairs with DORDEVEL_SWITCH_DATA_KEY.
     */
    public static final String DORDEVEL_SWITCH = "dordevelSwitch";
    public static final String COIN_SUB_VIP_SWITCH = "coinSubVipSwitch";
    /**游戏*/
    public static final String GAME_SWITCH = "gameSwitch";
    /**原创作者*/
    public static final String AUTHOR_ORIGINAL_SWITCH = "authorOriginalSwitch";
    /**合作方*/
    public static final String PARTNER_SWITCH = "partnerSwitch";
    /**新人活动*/
    public static final String NEW_BIE_SWITCH = "newBieSwitch";

    /**fengfei开关数据键*/
    public static final String DORDEVEL_SWITCH_DATA_KEY = "key_dordevelSwitchData";
    /**coinSubVip开关名称数据键*/
    public static final String COIN_SUB_VIP_SWITCH_NAME_DATA_KEY = "key_coinSubVipSwitchNameData";
    /**游戏开关名称数据键*/
    public static final String GAME_SWITCH_NAME_DATA_KEY = "key_gameSwitchNameData";
    /**原创作者开关名称数据键*/
    public static final String AUTHOR_ORIGINAL_SWITCH_NAME_DATA_KEY = "key_authorOriginalSwitchNameData";
    /**合作方开关名称数据键*/
    public static final String PARTNER_SWITCH_NAME_DATA_KEY = "key_partnerSwitchNameData";
    /**新人活动开关名称数据键*/
    public static final String NEW_BIE_SWITCH_NAME_DATA_KEY = "key_newBieSwitchNameData";

}
