/*
 * AppCompatTextView that takes its typeface from an asset font named in XML. Index 0 of the
 * BaseFontView styleable gives the name, and "default" is used when U.isEmpty accepts it. init
 * then loads "fonts/<name>.ttf", so "rubik" becomes "fonts/rubik.ttf". Both constructors pass
 * their AttributeSet to the same init.
 */
package com.brasario.timeto.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.brasario.timeto.R;

import brasario.utils.U;

public class FontTextView extends AppCompatTextView {


    private String fontName;

    private Typeface mTypeface = null;

    public FontTextView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, context);
    }

    public FontTextView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, context);
    }

    @SuppressWarnings("empty-statement")
    private void init(AttributeSet attrs, final Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BaseFontView, 0, 0);
        try {
            fontName = typedArray.getString(0);
            if(U.isEmpty(fontName))fontName = "default";
            // Each instance loads its own Typeface here, and a missing asset makes createFromAsset
            // throw a RuntimeException.
            mTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName + ".ttf");
            setTypeface(mTypeface);
        } finally {
            // Runs in finally, so the TypedArray is released whether or not setting the font
            // succeeded.
            typedArray.recycle();
        }
    }


}
