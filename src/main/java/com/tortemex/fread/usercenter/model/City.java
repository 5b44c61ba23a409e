/*
 * Picker entry that holds one city name and returns that same name as the picker's display text.
 */
package com.tortemex.fread.usercenter.model;

import app.picker.PickerItem;

public class City implements PickerItem {
    private String city;

    public String getCity() {
        return city;
    }

    @Override
    public String getPickerViewText() {
        return this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
