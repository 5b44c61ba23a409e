/*
 * Opens the installed APK as a zip on every call and scans its entries in order. The first entry
 * name with the prefix gives the channel as its remainder, so "META-INF/channel_abc" yields "abc".
 * Returns null when nothing matches or the APK cannot be read.
 */
package channel;

import android.content.Context;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 渠道号:打包时写入安装包的 META-INF/channel_<渠道> 空文件;没有时返回 null
 */
public class ChannelHelper {

    private static final String PREFIX = "META-INF/channel_";

    public static String getChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(PREFIX)) {
                    return name.substring(PREFIX.length());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
