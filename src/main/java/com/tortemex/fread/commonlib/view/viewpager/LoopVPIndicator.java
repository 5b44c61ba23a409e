/*
 * Draws one dot per real page of a pager and redraws whenever the pager reports a newly selected
 * page. The page count and the current page are read from the pager on every draw. Loop adapters
 * are unwrapped, so thousands of looped positions still show only a few dots.
 */
package com.tortemex.fread.commonlib.view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 轮播的圆点指示器,居中排列,当前页为红色
 */
public class LoopVPIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;

    private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            invalidate();
        }
    };

    public LoopVPIndicator(Context context) {
        super(context);
    }

    public LoopVPIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaches the listener from any previous pager, so that pager no longer triggers redraws
        // here.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageListener);
        invalidate();
    }

    private int getRealCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter instanceof BaseLoopPagerAdapter) {
            return ((BaseLoopPagerAdapter) adapter).getRealCount();
        }
        // A plain adapter uses its own count; no pager or no adapter gives 0, which draws nothing.
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getRealCount();
        if (count <= 1) {
            return;
        }
        // Radius of 3 dp and centre spacing of 12 dp, for example 6 px and 24 px at a density of
        // 2.
        float radius = 3 * getResources().getDisplayMetrics().density;
        float gap = radius * 4;
        // Centre of the first dot, chosen so the row is centred: a width of 300, 5 dots and a gap
        // of 12 give 126.
        float x = (getWidth() - gap * (count - 1)) / 2;
        // Folds a looped position back to a real page, for example 2503 with 5 pages selects dot
        // 3.
        int current = viewPager.getCurrentItem() % count;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? Color.parseColor("#FF3D3D") : Color.parseColor("#DDDDDD"));
            canvas.drawCircle(x + i * gap, getHeight() / 2f, radius, paint);
        }
    }
}
