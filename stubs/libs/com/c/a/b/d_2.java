// Stand-in for Universal Image Loader's ImageLoader (shrunk name d_2): hands each call on to ImageLoader.getInstance().
package com.c.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class d_2 {
    private static final d_2 instance = new d_2();

    // The single instance.
    public static d_2 a() {
        return instance;
    }

    // init; a repeated init is ignored by the loader (it logs a warning).
    public void a(e_2 configuration) {
        ImageLoader.getInstance().init(configuration.configuration);
    }

    // displayImage
    public void a(String uri, ImageView imageView) {
        ImageLoader.getInstance().displayImage(uri, imageView);
    }

    public void a(String uri, ImageView imageView, c_2 options) {
        ImageLoader.getInstance().displayImage(uri, imageView, options.options);
    }
}
