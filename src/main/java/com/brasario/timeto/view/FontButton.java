/*
 * Button that, when inflated from XML, loads its typeface from the app's assets. The font name
 * comes from index 0 of the BaseFontView styleable, and "default" is used when U.isEmpty accepts
 * that name. For example, a name of "rubik" loads "fonts/rubik.ttf". Only the two AttributeSet
 * constructors exist, so this view is built from layout attributes.
 */
package com.brasario.timeto.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.brasario.timeto.R;

import brasario.utils.U;

public class FontButton extends Button {

    private String fontName;

    private Typeface mTypeface = null;

    public FontButton(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, context);
    }

    public FontButton(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, context);
    }

    @SuppressWarnings("empty-statement")
    private void init(AttributeSet attrs, final Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BaseFontView, 0, 0);
        try {
            fontName = typedArray.getString(0);
            if(U.isEmpty(fontName))fontName = "default";
            // createFromAsset throws a RuntimeException when no asset has that path, which fails
            // the inflation.
            mTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName + ".ttf");
            setTypeface(mTypeface);
        } finally {
            // The TypedArray is recycled in finally, so a failed font load still releases it.
            typedArray.recycle();
        }
    }
}
