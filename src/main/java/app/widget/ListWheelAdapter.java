package app.widget;

import java.util.List;

/**
 * List wheel adapter.
 */
public class ListWheelAdapter<T> implements WheelAdapter{

    // default items length per page
    public static final int DEFAULT_VISIBLE_COUNT = 4;

    private List<T> items;
    private int visibleCount;

    /**
     * Constructor
     *
     * @param items the list of items
     */
    public ListWheelAdapter(List<T> items) {
        this(items, DEFAULT_VISIBLE_COUNT);
    }

    /**
     * Constructor
     *
     * @param items          the items
     * @param visibleCount   the max length
     */
    public ListWheelAdapter(List<T> items, int visibleCount) {
        this.items = items;
        this.visibleCount = visibleCount;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Object getItem(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return "";
    }

    @Override
    public int indexOf(Object value) {
        return items.indexOf(value);
    }
}
