/*
 * Sender and reader both use this constant so the result key matches.
 */
package filechooser;

/**
 * 文件选择页返回结果的键：选中文件的路径列表
 */
public class FileChooserKeys {
    public static final String EXTRA_FILE_PATHS = "paths";
}
