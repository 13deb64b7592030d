package com.tortelix.recorder.util;

import android.content.Context;

import java.io.File;

public class GlideConfiguration implements b.a.a.p.a_2 {
	@Override
	public void a(Context context, b.a.a.h builder) {
		builder.b(b.a.a.n.a_2.PREFER_ARGB_8888);

// 设置内存缓存大小
		int memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 8;// 应用可用最大内存的1/8
		builder.d(new b.a.a.n.i.n.g(memoryCacheSize));
// 设置磁盘缓存大小
		final File filesDir=context.getFilesDir();
		builder.c(new b.a.a.n.i.n.a_2.a_3(){
			@Override
			public b.a.a.n.i.n.a_2 a(){
				File cacheDirectory = new File(filesDir, "glide");
				cacheDirectory.mkdirs();
				return b.a.a.n.i.n.e.d(cacheDirectory,1392508928);
			}});
	}

	@Override
	public void b(Context context, b.a.a.g glide) {
	}
}
