/*
 * Picker entry for a province name with its list of City entries; the province name is the picker
 * text.
 */
package com.tortemex.fread.usercenter.model;

import app.picker.PickerItem;

import java.util.ArrayList;

public class Province implements PickerItem {
    private String province;
    private ArrayList<City> citylist;

    public ArrayList<City> getCitylist() {
        // Creates an empty list on first access, so this getter never returns null and callers can
        // add to the result directly.
        if (citylist == null) {
            citylist = new ArrayList<City>();
        }
        return citylist;
    }

    @Override
    public String getPickerViewText() {
        return this.province;
    }

    public String getProvince() {
        return province;
    }

    public void setCitylist(ArrayList<City> citylist) {
        this.citylist = citylist;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
