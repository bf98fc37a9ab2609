package com.brasario.timeto.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brasario.timeto.R;

/**
 * Custom Icon view
 * Shows its text with an icon font, either the default icon font
 * or the material icons font, as chosen by an xml attribute.
 */
public class IconView extends TextView {

    /**
     * The typeFace instance to hold the font icons
     */
    static Typeface mTypeface;
    /**
     * Both typefaces are static, so each icon font is loaded once per process and shared by every
     * IconView.
     */
    static Typeface mMaterialTypeface;


    public IconView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        if(mTypeface == null)
            mTypeface  = Typeface.createFromAsset(context.getAssets(), "fonts/font.ttf");

        if(mMaterialTypeface == null)
            mMaterialTypeface  = Typeface.createFromAsset(context.getAssets(), "fonts/material_icons.ttf");

        init(attrs, context);
    }

    private void init( AttributeSet attrs,Context context) {
        TypedArray a=context.obtainStyledAttributes(attrs, R.styleable.IconView,0, 0);
        try {
            // Index 1 is the material flag and index 0 the icon text. With no icon attribute, the
            // text from the layout is kept.
            boolean isMaterial = a.getBoolean(1, false);
            String iconName = a.getString(0);
            setTypeface(isMaterial ? mMaterialTypeface:mTypeface);
            if (iconName!=null)
                setText(iconName);

        } finally {
            a.recycle();
        }
    }


}
