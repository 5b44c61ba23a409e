package scan;

/**
 * 扫码页返回结果的键：扫到的字符串列表
 */
public class ScanConstants {
    public static final String EXTRA_RESULT = "scan_result";
}
