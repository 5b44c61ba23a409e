/*
 * Draws one page as an OpenGL ES 1 quad. prepare turns rect into four vertices, updateBuffers
 * fills the per-vertex colour, and draw uploads the bitmap to a texture when needed and renders a
 * triangle strip. With a bitmap the quad is textured and only alpha tints it; without one it is
 * filled with bgColor. The uploaded flag tracks whether the texture holds the bitmap.
 */
package com.tortemex.fread.bookview.view.bookView.pageView;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * 一页纹理：把页面位图贴在 rect 指定的矩形上绘制，alpha 取 0..100
 */
public class BitmapPageView {
    public int alpha = 100;
    public boolean blend = false;

    private int bgColor;
    private Bitmap bitmap;
    private int[] textureIds;
    private boolean uploaded = false;
    private final RectF rect = new RectF();
    /**
     * Direct buffers in native byte order, 4 bytes per float, as the GL pointer calls read them;
     * the colour buffer holds RGBA for each of the four vertices.
     */
    private final FloatBuffer vertexBuffer = floatBuffer(8);
    private final FloatBuffer texBuffer = floatBuffer(8);
    private final FloatBuffer colorBuffer = floatBuffer(16);

    /**
     * @param cacheSize 纹理缓存的页数，单页纹理不用
     */
    public BitmapPageView(int cacheSize) {
        // Texture coordinates follow the same vertex order as prepare, so the bitmap's corners
        // land on the rect's corners.
        texBuffer.put(new float[]{0, 0, 0, 1, 1, 0, 1, 1}).position(0);
    }

    private static FloatBuffer floatBuffer(int size) {
        return ByteBuffer.allocateDirect(size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int[] getTextureIds() {
        return textureIds;
    }

    public void setRect(RectF rect) {
        if (rect != null) {
            this.rect.set(rect);
        }
    }

    /**
     * Replacing the bitmap does not clear uploaded, so a new bitmap reaches the texture only after
     * setTexture or reload.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * null 表示下次绘制时重新上传位图
     */
    public void setTexture(int[] textureIds) {
        if (textureIds != null) {
            this.textureIds = textureIds;
        }
        uploaded = false;
    }

    // 纹理已被删除（如 surface 重建），下次绘制时重新生成
    public void reload() {
        textureIds = null;
        uploaded = false;
    }

    public void prepare() {
        // Must be called after setRect, because draw uses these vertices unchanged; the order
        // left-top, left-bottom, right-top, right-bottom forms a two-triangle strip that covers
        // the rect.
        vertexBuffer.put(new float[]{
                rect.left, rect.top,
                rect.left, rect.bottom,
                rect.right, rect.top,
                rect.right, rect.bottom}).position(0);
    }

    public void updateBuffers() {
        boolean hasBitmap = bitmap != null && !bitmap.isRecycled();
        // White leaves the texture colours unchanged; the bitmap case ignores bgColor, and
        // bgColor's own alpha is never used.
        float r = hasBitmap ? 1f : Color.red(bgColor) / 255f;
        float g = hasBitmap ? 1f : Color.green(bgColor) / 255f;
        float b = hasBitmap ? 1f : Color.blue(bgColor) / 255f;
        // For example, an alpha of 50 gives 0.5 on all four vertices.
        float a = alpha / 100f;
        for (int i = 0; i < 4; i++) {
            colorBuffer.put(i * 4, r).put(i * 4 + 1, g).put(i * 4 + 2, b).put(i * 4 + 3, a);
        }
        colorBuffer.position(0);
    }

    public void draw(GL10 gl) {
        boolean hasBitmap = bitmap != null && !bitmap.isRecycled();
        if (hasBitmap && !uploaded) {
            if (textureIds == null) {
                textureIds = new int[1];
                gl.glGenTextures(1, textureIds, 0);
            }
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            uploaded = true;
        }
        updateBuffers();
        // Blending is turned on for any transparency, or when the blend flag asks for it.
        if (blend || alpha < 100) {
            gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        }
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
        if (hasBitmap && textureIds != null) {
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuffer);
        }
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        // Texture state and blending are switched off after drawing so the next quad starts plain;
        // the vertex and colour arrays stay enabled.
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDisable(GL10.GL_BLEND);
    }
}
