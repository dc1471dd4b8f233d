// Stand-in for CityPicker 2.x (not served by any registry here), written for this app: the picker's callbacks.
package com.zaaach.citypicker.adapter;

import com.zaaach.citypicker.model.City;

public interface OnPickListener {
    void onPick(int position, City data);

    /** The user asked to locate again; answer later with CityPicker.locateComplete(...). */
    void onLocate();

    void onCancel();
}
