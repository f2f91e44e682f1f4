package org.cocos2dx.lib;

import android.os.Environment;

/**
 * 音频路径相关方法类
 *
 */
public class BBPathUtil {

	/** 地址来自SDCard等系统目录 */
	public static final int PATH_IS_FROM_SDCARD = 17;
	/** 地址来自data目录 */
	public static final int PATH_IS_FROM_DATA = 18;
	/** 地址来自Assets */
	public static final int PATH_IS_FROM_ASSETS = 19;
	
	/**
	 * 检验地址所属区域
	 * @param path 音频路径
	 * @return 返回地址类型
	 */
	public static int checkPath(String path) {
		/** data目录地址 */
		String dataPath = Environment.getDataDirectory().getAbsolutePath();
		/** 缓存文件目录地址 */
		String cachePath = Environment.getDownloadCacheDirectory().getAbsolutePath();
		/** SDCard目录地址 */
		String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		/** 按“/”符号切割后的地址目录集合 */
		String[] pathArrays = path.split("/");
		/** 判断是否来自data目录 */
		boolean flag = (pathArrays.length > 1 && "data".equals(pathArrays[0]) && "data".equals(pathArrays[1]));
		// "data/data/pkg/a.mp3" splits into "data","data",... and matches here. A leading "/"
		// gives an empty first element, so "/data/data/x" falls to the next check, which takes
		// paths that begin with a system folder.
		if (flag) {
			return PATH_IS_FROM_DATA;
		} else if (path.startsWith(dataPath) || path.startsWith(cachePath) || path.startsWith(sdCardPath)) {
			return PATH_IS_FROM_SDCARD;
		} else {
			// Any path not recognised above is treated as relative to the assets.
			return PATH_IS_FROM_ASSETS;
		}
	}
	
}
