// Stand-in for the title-bar library com.hjq.bar (not served by any registry): the click callback of a TitleBar.
package com.hjq.bar;

import android.view.View;

public interface OnTitleBarListener {
    /** The back arrow on the left was tapped. */
    void onLeftClick(View v);

    /** The title in the middle was tapped. */
    void onTitleClick(View v);

    /** The right text / icon was tapped. */
    void onRightClick(View v);
}
