/*
 * A FrameLayout drawing a white rounded card with a soft shadow behind its children. The shadow
 * radius also sets the corner radius and the padding on all four sides, keeping the children
 * inside the card.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 带圆角阴影的容器:四周留出阴影宽度,阴影画在内容后面
 */
public class RoundShadowLayout extends FrameLayout {

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int shadowRadius;

    public RoundShadowLayout(Context context) {
        this(context, null);
    }

    public RoundShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; without this the card and shadow would never be
        // painted.
        setWillNotDraw(false);
        // setShadowLayer on shapes is not drawn by hardware acceleration on older platform
        // versions, so the view is drawn in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        shadowPaint.setColor(Color.WHITE);
    }

    public void setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
        shadowPaint.setShadowLayer(shadowRadius, 0, 0, 0x33000000);
        // Overwrites any padding set earlier, including from XML.
        setPadding(shadowRadius, shadowRadius, shadowRadius, shadowRadius);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shadowRadius > 0) {
            // The card is inset by the radius so the blur has room inside the view's bounds.
            // Children draw after this, on top.
            RectF rect = new RectF(shadowRadius, shadowRadius, getWidth() - shadowRadius, getHeight() - shadowRadius);
            canvas.drawRoundRect(rect, shadowRadius, shadowRadius, shadowPaint);
        }
        super.onDraw(canvas);
    }
}
