package ui.expandable;

import androidx.annotation.IdRes;

/**
 * 可展开的组件，提供展开时的子组件ID提示。
 */
public interface Expandable extends ExpandableView {

    /**
     * 返回展开的子组件ID提示
     */
    @IdRes
    int getExpandedComponentIdHint();

    /**
     * 设置展开的子组件ID提示
     */
    void setExpandedComponentIdHint(@IdRes int expandedComponentIdHint);
}
