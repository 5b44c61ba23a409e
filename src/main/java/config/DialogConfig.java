/*
 * One static field that any code may set; it starts as null.
 */
package config;

/**
 * 加载框配置:activityName 为使用默认加载框(其余页面用圆形加载框)的页面类名
 */
public class DialogConfig {

    public static String activityName;
}
