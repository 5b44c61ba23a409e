/*
 * Position-indexed tab source: count, titles, selection queries and selection changes with an init
 * flag.
 */
package tab;

/**
 * SelectTabLayout 的标签数据与选中回调
 */
public interface TabAdapter {
    int getCount();

    String getTitle(int position);

    boolean isSelected(int position);

    void setSelected(int position, boolean isInit);
}
