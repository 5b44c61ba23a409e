package app.widget;

/**
 * Range wheel adapter.
 */
public class RangeWheelAdapter implements WheelAdapter{

    // default max value
    public static final int DEFAULT_MAX_VALUE = 9;

    // default min value
    private static final int DEFAULT_MIN_VALUE = 0;

    private int minValue;
    private int maxValue;

    /**
     * Default constructor
     */
    public RangeWheelAdapter() {
        this(DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }

    /**
     * Constructor
     *
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     */
    public RangeWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemCount() {
        return  maxValue - minValue + 1;
    }

    @Override
    public Object getItem(int index) {
        if (index >= 0 && index < getItemCount()) {
            return minValue + index;
        } else {
            return 0;
        }
    }

    @Override
    public int indexOf(Object value) {
        try {
            int val = (int) value;
            if (val < minValue || val > maxValue) {
                return -1;
            }
            return val - minValue;
        } catch (Exception e) {
            return -1;
        }
    }
}
