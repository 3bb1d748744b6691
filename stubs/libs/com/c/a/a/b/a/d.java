// Stand-in for Universal Image Loader's WeakMemoryCache (shrunk name d).
package com.c.a.a.b.a;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;

public class d extends WeakMemoryCache {
}
