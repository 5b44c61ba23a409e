/*
 * Plain holder for one int with a getter and setter; it stays 0 until set.
 */
package binding;

/**
 * 贴片视频广告绑定的素材信息：adPatternType 为素材类型（2 视频、4 图片）
 */
public class BoundData {
    private int adPatternType;

    public int getAdPatternType() {
        return adPatternType;
    }

    public void setAdPatternType(int adPatternType) {
        this.adPatternType = adPatternType;
    }
}
