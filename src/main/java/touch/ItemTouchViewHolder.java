/*
 * Two callbacks that switch a row between its dragged and resting appearance.
 */
package touch;

/**
 * 拖动开始时显示选中状态、放下后恢复的 ViewHolder
 */
public interface ItemTouchViewHolder {
    void showActiveState();

    void showIdleState();
}
