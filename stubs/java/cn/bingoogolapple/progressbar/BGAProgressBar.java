// Stand-in for BGAProgressBar: a horizontal bar that draws its progress and the percentage.
package cn.bingoogolapple.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class BGAProgressBar extends ProgressBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Custom attributes in attrs are not read: the colours and the 12sp text size are fixed, where
     * the library takes them from its XML attributes.
     */
    public BGAProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float reached = getMax() > 0 ? width * getProgress() / (float) getMax() : 0;
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(reached, 0, width, height, paint);
        paint.setColor(Color.parseColor("#FF3D3D"));
        canvas.drawRect(0, 0, reached, height, paint);
        paint.setColor(Color.WHITE);
        String text = (getMax() > 0 ? getProgress() * 100 / getMax() : 0) + "%";
        canvas.drawText(text, width / 2f, (height - paint.ascent() - paint.descent()) / 2, paint);
    }
}
