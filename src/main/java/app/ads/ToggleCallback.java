package app.ads;

/** 切换回调 */
public interface ToggleCallback {
    /**
     * 切换
     *
     * @param value 切换值
     *
     * @return 切换结果
     */
    boolean onToggle(boolean value);
}
