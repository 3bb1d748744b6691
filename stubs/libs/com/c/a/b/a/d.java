// Stand-in for Universal Image Loader's ImageScaleType (shrunk name d): passed on by name.
package com.c.a.b.a;

public enum d {
    EXACTLY
}
