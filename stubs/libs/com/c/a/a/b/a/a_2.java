// Stand-in for Universal Image Loader's LruMemoryCache (shrunk name a_2).
package com.c.a.a.b.a;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

public class a_2 extends LruMemoryCache {

    public a_2(int maxSize) {
        super(maxSize);
    }
}
