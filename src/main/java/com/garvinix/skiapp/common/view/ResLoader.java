package com.garvinix.skiapp.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * Short names for loading a string or a drawable resource.
 */
public class ResLoader {

    public static String String(Context context, int resId) {
        return context.getString(resId);
    }

    public static Drawable Drawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
