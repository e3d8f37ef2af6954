package com.ixnetix.sketches.uimenu.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.util.TreeSet;

/**
 * Process-wide bitmap cache. The keys set mirrors the cache keys so that entries can be found by
 * prefix, but LruCache's own evictions do not update it.
 */
public class BitmapCacheManager {

    public static final String DRAWING_TN_PREFIX = "drawing-";

    public static final String SELECTED_PATTERN = "selectedPattern-";

	private static final String TAG = "BitmapCacheManager";
	public static final float NORMAL_CACHE_MEMORY_PCTGE = 0.2f;
	public static final float UNDO_CACHE_MEMORY_PCTGE = 0.6f;

	private LruCache<String, Bitmap> mOverwritableMemoryCache;
	private static BitmapCacheManager mCacheManager;
    private TreeSet keys = new TreeSet();

	private BitmapCacheManager(){

		// sizeOf counts kilobytes. For example, a 256 MB heap gives 262144 KB and a limit of
		// 52428 KB of bitmaps.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

		// Use 20% of the available memory for this memory cache.
		final int cacheSize = (int) (maxMemory * NORMAL_CACHE_MEMORY_PCTGE);

		mOverwritableMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance.
	 */
	public synchronized static BitmapCacheManager getInstance(){
		if(mCacheManager == null){
			mCacheManager = new BitmapCacheManager();
		}

		return mCacheManager;
	}
	
	/**
	 * An existing entry is kept, not replaced. The method returns false in every case.
	 */
	public boolean addBitmapToMemoryCache(String key, Bitmap bitmap) {
		
		// Put in the additiona memory cache for internal use
		if (getBitmapFromMemCache(key) == null) {
			mOverwritableMemoryCache.put(key, bitmap);
            keys.add(key);
		}

		return false;
	}

    /**
     * Unconditionnal replace the current entry in cache
     * @param key key of the entry
     * @param bitmap bitmap to replace in cache
     */
    public void replaceBitmapInMemoryCache(String key, Bitmap bitmap) {
        mOverwritableMemoryCache.put(key, bitmap);
        keys.add(key);
    }

	public Bitmap getBitmapFromMemCache(String key) {
		return mOverwritableMemoryCache.get(key);
	}
	
	public void deleteCache(){
        keys.clear();
		mOverwritableMemoryCache.evictAll();
	}

	public void deleteCacheEntry(String key){
        // Recycles the bitmap once removed (sizeOf must still measure it then), so callers must
        // not draw it afterwards.
        if(mOverwritableMemoryCache.get(key) != null) {
            // we destroy the original one
            mOverwritableMemoryCache.remove(key).recycle();
            keys.remove(key);
        }
    }

    /**
     * Remove all cache entries which keys begin with given prefix (removed prefix don't get back to memory)
     * @param keyPrefix prefix used to find entries into cache
     */
    public void deleteCacheByPrefix(String keyPrefix){
        // to not deleted destroyed objects on concurrent modification, we use the separated key list
        TreeSet clone = (TreeSet) keys.clone();
        for (Object key : clone) {
            String entryStr = (String) key;
            if (entryStr.startsWith(keyPrefix)){
                // Entries removed here are not recycled, unlike in deleteCacheEntry.
                mOverwritableMemoryCache.remove(entryStr);
                keys.remove(entryStr);
            }
        }
    }

    /**
     * Remove all cache entries which keys begin with given prefix, except keys listed in excludedKeys (removed prefix don't get back to memory)
     * @param keyPrefix prefix used to find entries into cache
     * @param excludedKeys keys to keep in cache
     */
    public void deleteCacheByPrefixExcept(String keyPrefix, String... excludedKeys){
        TreeSet clone = (TreeSet) keys.clone();
        for (Object key : clone) {
            String entryStr = (String) key;
            // Excluded keys are matched exactly. Only the prefix test uses startsWith.
            if (!arrayContainsKey(excludedKeys, entryStr) && entryStr.startsWith(keyPrefix)){
                mOverwritableMemoryCache.remove(entryStr);
                keys.remove(entryStr);
            }
        }
    }

    private boolean arrayContainsKey(String[] array, String key) {
        boolean containsKey = false;
        for (String element : array) {
            if(element.compareTo(key)==0){
                containsKey = true;
                break;
            }
        }
        return containsKey;
    }

    /**
     * Answers from the keys set, so a key the LruCache has already evicted still counts.
     */
    public boolean containsKey(String key) {
        return keys.contains(key);
    }
}
