package com.tortelix.recorder.util;

import android.content.Context;

import java.io.File;

public class GlideConfiguration implements com.bumptech.glide.module.GlideModule {
	@Override
	public void applyOptions(Context context, com.bumptech.glide.GlideBuilder builder) {
		builder.setDecodeFormat(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);

// 设置内存缓存大小
		int memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 8;// 应用可用最大内存的1/8
		builder.setMemoryCache(new com.bumptech.glide.load.engine.cache.LruResourceCache(memoryCacheSize));
// 设置磁盘缓存大小
		final File filesDir=context.getFilesDir();
		builder.setDiskCache(new com.bumptech.glide.load.engine.cache.DiskCache.Factory(){
			@Override
			public com.bumptech.glide.load.engine.cache.DiskCache build(){
				File cacheDirectory = new File(filesDir, "glide");
				cacheDirectory.mkdirs();
				return com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper.get(cacheDirectory,1392508928);
			}});
	}

	@Override
	public void registerComponents(Context context, com.bumptech.glide.Glide glide) {
	}
}
