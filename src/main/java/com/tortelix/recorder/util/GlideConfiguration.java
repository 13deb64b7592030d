/*
 * Glide module that decodes bitmaps as ARGB_8888, sets the memory cache to one eighth of the heap
 * limit, and puts the disk cache in a "glide" folder under the app's internal files directory.
 */
package com.tortelix.recorder.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;

import java.io.File;

public class GlideConfiguration implements GlideModule {
	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
		builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);

// 设置内存缓存大小
		int memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 8;// 应用可用最大内存的1/8
		builder.setMemoryCache(new LruResourceCache(memoryCacheSize));
// 设置磁盘缓存大小
		final File filesDir=context.getFilesDir();
		builder.setDiskCache(new DiskCache.Factory(){
			@Override
			public DiskCache build(){
				// Runs when Glide first needs the disk cache, so the folder is created then, not
				// when the options are applied.
				File cacheDirectory = new File(filesDir, "glide");
				cacheDirectory.mkdirs();
				// The second argument is the cache's maximum size in bytes; entries beyond it are
				// evicted.
				return DiskLruCacheWrapper.get(cacheDirectory,1392508928);
			}});
	}

	/**
	 * No custom loaders or decoders are registered.
	 */
	@Override
	public void registerComponents(Context context, Glide glide) {
	}
}
