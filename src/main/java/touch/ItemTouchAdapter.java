/*
 * Receives drag moves as a source and target adapter position pair.
 */
package touch;

/**
 * 支持拖动排序的 adapter
 */
public interface ItemTouchAdapter {
    void onItemMove(int fromPosition, int toPosition);
}
