package app.picker;

/**
 * FileName: PickerItem
 */
public interface PickerItem {

    /**
     * 返回对应的字符串
     */
    String getPickerViewText();
}
