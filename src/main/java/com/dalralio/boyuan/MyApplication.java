/*
 * Application subclass that records itself as a static singleton in onCreate, sets up Universal
 * Image Loader, and serves emoji bitmaps from assets. onCreate stores instance before
 * initImageLoader, because the HTTP downloader is built with that instance. It then sets the icon
 * size, loads the emoji mappings and runs AppInitializer. loadBitmap turns emoji text into a file
 * name, decodes "xiao/<name>@2x.png", scales it to a square of iconSizePx, and caches it softly by
 * text. It also holds a shared UserInfo, a ready flag and a Context for other classes to set and
 * read.
 */
package com.dalralio.boyuan;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalralio.boyuan.model.KeyValue;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.util.AppInitializer;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.ExpressionUtil;
import com.dalralio.boyuan.util.HttpImageDownloader;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyApplication extends Application {
	private static MyApplication instance = null;
	private Context context = null;
	private UserInfo store = null;
	private boolean ready;
	private List mappings;
	Map bitmapCache = new HashMap();

	private int iconSizeDp = 20;
	private int iconSizePx = 0;

	public static synchronized MyApplication getInstance() {
		return instance;
	}

	/**
	 * Reads the static instance, so it must run after onCreate assigns it; otherwise the
	 * downloader is created with null.
	 */
	public static void initImageLoader(Context context) {
		// 50 MB disk cache in the app's cache folder, tasks run in FIFO order
		File cacheDir = new File(AppConfig.cacheDirPath);
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory().diskCache(new UnlimitedDiskCache(cacheDir))
				.diskCacheSize(50 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.FIFO)
				.imageDownloader(new HttpImageDownloader(instance, 10000, 10000)).build();

		ImageLoader.getInstance().init(config);

	}

	/**
	 * Linear scan that returns the key of the first KeyValue whose value equals emoji. It returns
	 * "" when there is no match or when mappings is null or empty.
	 */
	public String lookupName(String emoji) {
		if (mappings != null && mappings.size() > 0) {
			for (int i = 0; i < mappings.size(); i++) {
				if (((KeyValue) mappings.get(i)).getValue().equals(emoji)) {
					return ((KeyValue) mappings.get(i)).getKey();
				}
			}
			return "";
		} else
			return "";
	}

	public void setStore(UserInfo user) {
		this.store = user;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public Bitmap loadBitmap(String emoji) {
		// doing to get emoji's bitmap

		if (emoji.startsWith("/s")) {
			// replace removes every "/s" in the string, not only the leading one. For example,
			// "/sabc" becomes "abc" and is used as the cache key.
			emoji = emoji.replace("/s", "");
		}
		// Entries are SoftReferences, so the garbage collector may clear them under memory
		// pressure. A cleared entry falls through and the bitmap is decoded again.
		SoftReference ref = (SoftReference) bitmapCache.get(emoji);
		Bitmap bmp = null;
		if (ref != null) {
			bmp = (Bitmap) ref.get();
			if (bmp != null) {
				return bmp;
			}
		}

		try {
			String fileName = emoji;
			if (emoji.startsWith("["))// 不是文件名格式
				fileName = lookupName(emoji);

			InputStream is = this.getApplicationContext().getAssets()
					.open("xiao/" + fileName + "@2x.png");
			bmp = BitmapFactory.decodeStream(is);
			is.close();
			// iconSizePx is normally set in onCreate; this recomputes it if loadBitmap runs while
			// it is still 0.
			if (iconSizePx <= 0)
				iconSizePx = AppUtil.dpToPx(this, iconSizeDp);

			if (bmp != null)
				bmp = Bitmap.createScaledBitmap(bmp, iconSizePx, iconSizePx,
						true);

		} catch (IOException e) {
			// A missing asset, for example when lookupName found no match, lands here, leaving bmp
			// null.
			e.printStackTrace();

		}

		// Only successful decodes are cached, so a failing emoji is retried from assets on every
		// call.
		if (bmp != null)
			bitmapCache.put(emoji, new SoftReference(bmp));

		return bmp;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public boolean isReady() {
		return ready;
	}

	public UserInfo getStore() {
		return store;
	}

	public Context getContext() {
		return context;
	}

	public void loadMappings() {
		mappings = ExpressionUtil.loadExpressionList(this);
	}

	public List getMappings() {
		return mappings;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		store = new UserInfo();
		initImageLoader(getApplicationContext());

		iconSizePx = AppUtil.dpToPx(this, iconSizeDp);
		// Runs before AppInitializer, so lookupName already has mappings when anything started
		// there resolves emoji.
		loadMappings();
		AppInitializer.init(instance);

	}

}
