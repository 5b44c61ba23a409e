package ui.expandable;

/**
 * 可展开的视图组件
 */
public interface ExpandableView {
}
