// Stand-in for Android-PickerView 4.x (not served by any registry here), written for this app: an option that supplies its own wheel text.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
