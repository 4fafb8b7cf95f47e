// Stands in for the private library com.wt.weiutils (spelling as the app uses it): DatePickDialog's confirm callback.
package com.wt.weiutils.time;

import java.util.Date;

public interface OnSureLisener {
    void onSure(Date date);
}
