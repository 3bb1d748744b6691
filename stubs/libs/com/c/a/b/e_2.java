// Stand-in for Universal Image Loader's ImageLoaderConfiguration (shrunk name e_2) and its builder (e_2.a_2).
package com.c.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class e_2 {
    final ImageLoaderConfiguration configuration;

    e_2(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    public static class a_2 {
        private final ImageLoaderConfiguration.Builder builder;

        public a_2(Context context) {
            builder = new ImageLoaderConfiguration.Builder(context);
        }

        // threadPoolSize
        public a_2 a(int threadPoolSize) {
            builder.threadPoolSize(threadPoolSize);
            return this;
        }

        // threadPriority
        public a_2 b(int threadPriority) {
            builder.threadPriority(threadPriority);
            return this;
        }

        // memoryCacheSize
        public a_2 c(int memoryCacheSize) {
            builder.memoryCacheSize(memoryCacheSize);
            return this;
        }

        // memoryCache
        public a_2 a(MemoryCache memoryCache) {
            builder.memoryCache(memoryCache);
            return this;
        }

        // denyCacheImageMultipleSizesInMemory
        public a_2 a() {
            builder.denyCacheImageMultipleSizesInMemory();
            return this;
        }

        // diskCacheFileNameGenerator
        public a_2 a(FileNameGenerator generator) {
            builder.diskCacheFileNameGenerator(generator);
            return this;
        }

        // defaultDisplayImageOptions
        public a_2 a(c_2 options) {
            builder.defaultDisplayImageOptions(options.options);
            return this;
        }

        // diskCacheSize
        public a_2 d(int diskCacheSize) {
            builder.diskCacheSize(diskCacheSize);
            return this;
        }

        // build
        public e_2 b() {
            return new e_2(builder.build());
        }
    }
}
