/*
 * Drives a tab's text color and size from the indicator's scroll offset, 0 to 1, in onTransition.
 * Color comes from a 100-step ColorGradient and size from a linear formula; offset 0 yields the
 * end values and offset 1 the start values. Setters return this for chaining, and color or size is
 * skipped until its setter has run.
 */
package app.colortext;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.tortemex.fread.commonlib.view.indicator.Indicator;

/**
 * Tab文字样式控制
 */

public class TabTextStyler implements Indicator.OnTransitionListener {
    private ColorGradient gradient;
    /**
     * -1 marks a size as unset; sizes apply only once both are positive.
     */
    private float startSize = -1;
    private float endSize = -1;
    private float sizeDelta = -1;
    /**
     * True for pixel sizes read from dimension resources; false uses setTextSize's default
     * scaled-pixel unit.
     */
    private boolean usesDimension = false;

    @Override
    public void onTransition(View view, int currentItem, float positionOffset) {
        TextView textView = asTextView(view, currentItem);
        if (gradient != null) {
            // The offset times 100 matches the gradient's 100 steps, e.g. 0.5 gives step 50, the
            // midpoint color.
            textView.setTextColor(gradient.interpolate((int) (positionOffset * 100)));
        }

        if (endSize > 0 && startSize > 0) {
            if (usesDimension) {
                // e.g. start 16, end 12, offset 0.5 gives 12 + 4 * 0.5 = 14.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, endSize + sizeDelta
                        * positionOffset);
            } else {
                textView.setTextSize(endSize + sizeDelta * positionOffset);
            }
        }
    }


    /**
     * Overridable hook; the default cast throws if the view is not a TextView.
     */
    public TextView asTextView(View view, int position) {
        return (TextView) view;
    }

    public final TabTextStyler setColors(int startColor, int endColor) {
        // The arguments are passed in swapped order so that offset 1 reaches startColor, like the
        // size formula.
        gradient = new ColorGradient(endColor, startColor, 100);
        return this;
    }

    public final TabTextStyler setColorsFromResources(Context context, int startColorRes,
                                                      int endColorRes) {
        Resources resources = context.getResources();
        setColors(resources.getColor(startColorRes), resources.getColor(endColorRes));
        return this;
    }

    public final TabTextStyler setSizes(float startSize, float endSize) {
        this.usesDimension = false;
        this.startSize = startSize;
        this.endSize = endSize;
        this.sizeDelta = startSize - endSize;
        return this;
    }

    public final TabTextStyler setSizesFromResources(Context context, int startSize, int endSize) {
        Resources resource = context.getResources();
        setSizes(resource.getDimensionPixelSize(startSize), resource.getDimensionPixelSize(endSize));
        // Must come after setSizes, which resets the flag to false.
        this.usesDimension = true;
        return this;
    }

    public final TabTextStyler setColorsAndSizes(Context context, int startColor, int endColor,
                                                 int startSize, int endSize) {
        setColorsFromResources(context, startColor, endColor);
        setSizesFromResources(context, startSize, endSize);
        return this;
    }

    public TabTextStyler() {

    }

    public TabTextStyler(float startSize, float endSize, int startColor, int endColor) {
        setColors(startColor, endColor);
        setSizes(startSize, endSize);
    }
}
