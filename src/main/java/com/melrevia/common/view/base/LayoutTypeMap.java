/*
 * Maps view types to layout ids under their decimal string form, so lookup(3) finds a layout
 * registered as "3".
 */
package com.melrevia.common.view.base;

import java.util.HashMap;

public class LayoutTypeMap {

    private HashMap<String, Integer> layoutIds = new HashMap<>();

    public void register(String type, Integer layout) {
        layoutIds.put(type, layout);
    }

    public Integer lookup(Integer type) {
        return layoutIds.get("" + type);
    }

}
