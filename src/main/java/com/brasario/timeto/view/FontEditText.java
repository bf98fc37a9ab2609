/*
 * EditText that sets its typeface from an asset at inflation. The name is read from index 0 of the
 * BaseFontView styleable, with "default" used when U.isEmpty accepts it, and the path becomes
 * "fonts/<name>.ttf". For example, "rubik" gives "fonts/rubik.ttf". Both constructors take an
 * AttributeSet and run the same init.
 */
package com.brasario.timeto.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.brasario.timeto.R;

import brasario.utils.U;

public class FontEditText extends EditText {
    private String fontName;

    private Typeface mTypeface = null;

    public FontEditText(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, context);
    }

    public FontEditText(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, context);
    }

    @SuppressWarnings("empty-statement")
    private void init(AttributeSet attrs, final Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BaseFontView, 0, 0);
        try {
            fontName = typedArray.getString(0);
            if(U.isEmpty(fontName))fontName = "default";
            // If no asset exists at the built path, createFromAsset throws a RuntimeException and
            // the view cannot be inflated.
            mTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName + ".ttf");
            setTypeface(mTypeface);
        } finally {
            // Recycling in finally releases the styled attributes even when loading the font
            // throws.
            typedArray.recycle();
        }
    }
}
