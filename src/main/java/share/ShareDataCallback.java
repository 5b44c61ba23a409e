/*
 * Single-method listener receiving three strings plus a width and height in one call.
 */
package share;

/**
 * 分享内容（图片、链接及其尺寸）准备好
 */
public interface ShareDataCallback {
    void onShareData(String imageUrl, String iUrl, String PlClickUrl, int width, int height);
}
