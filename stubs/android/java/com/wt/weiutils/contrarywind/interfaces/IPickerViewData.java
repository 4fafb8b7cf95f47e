// Stands in for the private library com.wt.weiutils: items that give the text a wheel shows for them.
package com.wt.weiutils.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
