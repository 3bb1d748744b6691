// Stand-in for the context menu's item (shrunk name e): an optional title and an icon.
package com.d.a.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class e {
    final String title;
    int iconRes;
    Bitmap iconBitmap;
    Drawable iconDrawable;

    public e() {
        this(null);
    }

    public e(String title) {
        this.title = title;
    }

    public void a(int drawableRes) {
        iconRes = drawableRes;
    }

    public void a(Bitmap bitmap) {
        iconBitmap = bitmap;
    }

    public void a(Drawable drawable) {
        iconDrawable = drawable;
    }
}
