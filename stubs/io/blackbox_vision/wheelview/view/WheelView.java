// Stand-in for the WheelView library, written for this app, with only the members the app calls.
package io.blackbox_vision.wheelview.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.blackbox_vision.wheelview.LoopScrollListener;

import java.util.List;

/** A row of items (one TextView child each, in order); tapping one selects it. */
public class WheelView extends LinearLayout {
    private static final int SELECTED_BACKGROUND = Color.rgb(0x30, 0x60, 0xA0);

    private LoopScrollListener listener;
    private int selected;
    private float textSizePx; // 0: the TextView default
    private boolean canLoop;
    private ColorStateList plainTextColors;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Items sit side by side and are chosen by tapping, unlike the library's scrolling wheel,
        // which selects the item that stops in the middle.
        setOrientation(HORIZONTAL);
    }

    public void setItems(List<String> items) {
        removeAllViews();
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            TextView item = new TextView(getContext());
            if (plainTextColors == null) {
                plainTextColors = item.getTextColors();
            }
            item.setText(items.get(i));
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, padding, 0, padding);
            if (textSizePx > 0) {
                item.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            }
            item.setOnClickListener(v -> {
                selected = index;
                highlight();
                if (listener != null) {
                    listener.onItemSelect(index);
                }
            });
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        highlight();
    }

    public void setInitPosition(int position) {
        selected = position;
        highlight();
    }

    public void setTextSize(float px) {
        textSizePx = px;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        }
    }

    // The items form a single row, so there is nothing to loop: the value is kept and has no other effect.
    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public void setLoopListener(LoopScrollListener listener) {
        this.listener = listener;
    }

    private void highlight() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView item = (TextView) getChildAt(i);
            boolean on = i == selected;
            item.setBackgroundColor(on ? SELECTED_BACKGROUND : Color.TRANSPARENT);
            if (on) {
                item.setTextColor(Color.WHITE);
            } else {
                item.setTextColor(plainTextColors);
            }
        }
    }
}
