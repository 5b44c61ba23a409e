/*
 * Holds one shared string key constant, IS_SELECTED_VIP.
 */
package app.config;

public class AppConstants {

    public static final String selectedVipKey = "IS_SELECTED_VIP";
}
