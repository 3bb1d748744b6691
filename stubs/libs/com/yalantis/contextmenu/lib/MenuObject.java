// Stand-in for the context menu's item: an optional title and an icon.
package com.yalantis.contextmenu.lib;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Keeps only a title and an icon; the library's item also takes background, text and divider
 * colours.
 */
public class MenuObject {
    final String title;
    int iconRes;
    Bitmap iconBitmap;
    Drawable iconDrawable;

    public MenuObject() {
        this(null);
    }

    public MenuObject(String title) {
        this.title = title;
    }

    public void setResource(int drawableRes) {
        iconRes = drawableRes;
    }

    public void setBitmap(Bitmap bitmap) {
        iconBitmap = bitmap;
    }

    public void setDrawable(Drawable drawable) {
        iconDrawable = drawable;
    }
}
