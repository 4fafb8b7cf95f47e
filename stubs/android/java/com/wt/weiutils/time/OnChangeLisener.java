// Stands in for the private library com.wt.weiutils (spelling as the app uses it): called while the picked date changes.
package com.wt.weiutils.time;

import java.util.Date;

public interface OnChangeLisener {
    void onChanged(Date date);
}
