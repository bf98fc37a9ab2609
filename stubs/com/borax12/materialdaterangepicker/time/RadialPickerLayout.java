// Stand-in for the Material date-range picker library, written for this app, with only the members the app calls.
package com.borax12.materialdaterangepicker.time;

import android.content.Context;
import android.widget.LinearLayout;

/** The picker dialog's content: a vertical column holding the start and end time pickers. */
public class RadialPickerLayout extends LinearLayout {
    public RadialPickerLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }
}
