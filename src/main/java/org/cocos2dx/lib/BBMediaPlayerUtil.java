/*
 * Keeps a process-wide registry of sound players keyed by integer ids, plus one separate shared
 * MediaPlayer used only to measure durations. onInit must run before the other methods: it stores
 * the Activity, which asset descriptors are opened through, and creates the map. playSound builds
 * and starts a player and returns its id. That id then drives the pause, resume, stop and volume
 * calls, and the completion listener removes finished non-looping players from the same map. A
 * per-player flag separates pauses asked for by callers from lifecycle pauses: onPause and
 * onResume skip flagged players, while pauseSound, resumeSound and the all-sound variants set or
 * clear the flag.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.jalnoren.utils.LogUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 音乐播放相关方法类
 *
 */
public class BBMediaPlayerUtil {

	/** 持有单例类对象 */
	private static class BBMediaPlayerUtilHolder {

		/** 单例类对象 */
		private static final BBMediaPlayerUtil INSTANCE = new BBMediaPlayerUtil();
	}

	/**
	 * 获取BBMediaPlayerUtil实例
	 * @return player BBMediaPlayerUtil对象实例
	 */
	public static synchronized BBMediaPlayerUtil get() {
		// The holder class is initialised on the first call, so the single instance is built
		// lazily, and JVM class initialisation ensures only one is made.
		return BBMediaPlayerUtilHolder.INSTANCE;
	}

	/** 持有getMediaPayerForGetSoundLength单例类对象 */
	private static class BBMediaPayerForGetSoundLengthHolder {

		/** getMediaPayerForGetSoundLength的单例类对象 */
		private static MediaPlayer INSTANCE = new MediaPlayer();
	}

	/**
	 * 获取用于获取播放时长的MediaPlayer实例
	 * @return 用于获取播放时长的MediaPlayer对象
	 */
	public static synchronized MediaPlayer getMediaPayerForGetSoundLengthInstance() {
		// One MediaPlayer is shared by every duration query, so each query replaces the previous
		// one's source.
		return BBMediaPayerForGetSoundLengthHolder.INSTANCE;
	}

	/** 按Id持有每一个音频播放对象的Map */
	public ConcurrentHashMap<Integer, JalnorenMediaPlayer> playerHashMap;
	/** activity */
	private static Activity activity;
	/** 下一个播放对象的Id */
	private int nextPlayerId;

	/**
	 * 构造函数（不在此处做BBMediaPlayer的初始化操作）
	 */
	private BBMediaPlayerUtil() {

	}

	/**
	 * 初始化
	 * @param activity activity
	 */
	public void onInit(Activity activity) {
		/** 当前activity */
		this.activity = activity;
		/** 对每一个音频文件的播放对象Map */
		playerHashMap = new ConcurrentHashMap<Integer, JalnorenMediaPlayer>();
	}
	
	//======================================================================
	/**
	 * 激活功能：
	 * 恢复Pause状态的Sound，不影响PeoplePause的状态
	 */
	public void onResume() {
		// Players paused through pauseSound or pauseAllSound keep their flag and stay paused;
		// every other player is started, undoing what onPause paused.
		if (playerHashMap == null || playerHashMap.size() <= 0) {return;}
		for(Map.Entry<Integer,JalnorenMediaPlayer> entry:playerHashMap.entrySet()){
			JalnorenMediaPlayer jalnorenMediaPlayer = entry.getValue();
			if (jalnorenMediaPlayer != null && !jalnorenMediaPlayer.isPeoplePause()) {
				jalnorenMediaPlayer.start();
			}
		} 
    }
	//==================================================================

	//==================================================================
	/**
	 * 暂停功能：
	 * 暂停所有的SOUND，不改变SoundPeoplePause的状态
	 */
	public void onPause() {
		// The flag is left untouched so that onResume can tell these lifecycle pauses apart from
		// caller pauses.
		if (playerHashMap == null || playerHashMap.size() <= 0) {return;}
		
		for(Map.Entry<Integer,JalnorenMediaPlayer> entry:playerHashMap.entrySet()){
			JalnorenMediaPlayer jalnorenMediaPlayer = entry.getValue();
			if (jalnorenMediaPlayer != null && !jalnorenMediaPlayer.isPeoplePause()) {
				jalnorenMediaPlayer.pause();
			}	
	    }
	}
	//==================================================================
	
	//==================================================================
	/**
	 * 结束功能：
	 * 结束所有的SOUND
	 */
	public void onDestory() {
		if (playerHashMap == null || playerHashMap.size() <= 0) {return;}
		
		// ConcurrentHashMap iterators tolerate removal during the loop, so each player is released
		// and dropped as it is visited.
		for(Map.Entry<Integer,JalnorenMediaPlayer> entry:playerHashMap.entrySet()){
			int id = entry.getKey();
			JalnorenMediaPlayer jalnorenMediaPlayer = entry.getValue();
			if (jalnorenMediaPlayer != null) {
				jalnorenMediaPlayer.stop();
				jalnorenMediaPlayer.release();
				playerHashMap.remove(id);
			}
	    }
		// The map object itself stays non-null after this, so later playSound calls can still
		// register players without another onInit.
		playerHashMap.clear();
	}
	//==================================================================
	
	/**
	 * 注册音频，当前不做任何处理
	 * @param path 音频路径
	 * @param id 声音相对应的id
	 * @return 空字符串
	 */
	public String registerAudio(String path, int id) {
		// Always returns an empty string and records nothing; ids are handed out only by
		// playSound.
		return "";
	}
	
	/**
	 * 创建并播放JalnorenMediaPlayer对象
	 * @param path 音频路径
	 * @param loop 是否循环播放
	 * @return 播放对象的Id
	 */
	public int playSound(String path, boolean loop) 
	    throws IllegalArgumentException, SecurityException, 
	    IllegalStateException, IOException {
		/** 新创建的JalnorenMediaPlayer对象 */
		JalnorenMediaPlayer jalnorenMediaPlayer = null;
		try {
			// Each new player takes the next number, so no id is handed out again while an
			// earlier player may still be in the map.
			int playerId = nextPlayerId++;
			jalnorenMediaPlayer = new JalnorenMediaPlayer();
			jalnorenMediaPlayer.setPlayerId(playerId);
			jalnorenMediaPlayer.setSoundName(path);
			jalnorenMediaPlayer.setOnPreparedListener(new JalnorenSoundOnPreparedListener());
			// The listener carries the same id so it can remove this entry when a non-looping
			// sound finishes.
			jalnorenMediaPlayer.setOnCompletionListener(new JalnoRenSoundOnCompletionListener(playerId));
			// The player is registered before its source is set, so the catch block can find it by
			// id and remove it if any later step throws.
			playerHashMap.put(playerId, jalnorenMediaPlayer);
			//设置音乐播放的地址，来源可以是SDCard data Assets
			switch (BBPathUtil.checkPath(path)) {
			// SDCard and data paths are both given to the player as plain file paths; only asset
			// paths need a descriptor.
			case BBPathUtil.PATH_IS_FROM_SDCARD:
				jalnorenMediaPlayer.setDataSource(path);
				break;
			case BBPathUtil.PATH_IS_FROM_DATA:
				jalnorenMediaPlayer.setDataSource(path);
				break;
			case BBPathUtil.PATH_IS_FROM_ASSETS:
				// The path goes to openFd unchanged, so it must already be relative to the assets
				// root.
				// The descriptor is closed as soon as setDataSource returns or throws, and the
				// player does not need it kept open.
				try (AssetFileDescriptor assetFileDescriptor = activity.getAssets().openFd(path)) {
					jalnorenMediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
				}
				break;
	        default:
	        	break;
			}
			//准备播放并调整音量
			jalnorenMediaPlayer.prepare();
			// Every new sound starts at 0.75 on both channels; changeAudioVolume can change it
			// afterwards by id.
			jalnorenMediaPlayer.setVolume(0.75F, 0.75F);
			jalnorenMediaPlayer.setLooping(loop);
			//开始播放
			jalnorenMediaPlayer.start();
		} catch (Exception ex) {
			System.out.println("===================");
			System.out.println("长声音播放异常！");
			System.out.println("===================");
			ex.printStackTrace();
			// A player that failed is released and dropped, and -1 tells the caller that nothing
			// plays.
			if (jalnorenMediaPlayer != null) {
				playerHashMap.remove(jalnorenMediaPlayer.getPlayerId());
				jalnorenMediaPlayer.release();
			}
			return -1;
		}
		
		// Reached only when prepare and start succeeded, so the id returned is live in the map.
		return jalnorenMediaPlayer.getPlayerId();
	}
	
	/**
	 * 获取声音时长（毫秒数）
	 * @param path	音频路径
	 * @return 声音时长（毫秒数）
	 * @throws IllegalArgumentException 
	 * @throws SecurityException 
	 * @throws IllegalStateException 
	 * @throws IOException 
	 */
	public float getSoundDuration(String path)
			throws IllegalArgumentException, SecurityException, 
			IllegalStateException, IOException{
		//强制停止并清空获取长度用MediaPlayer对象内容
		BBMediaPayerForGetSoundLengthHolder.INSTANCE.reset();
		switch (BBPathUtil.checkPath(path)) {
    		case BBPathUtil.PATH_IS_FROM_SDCARD:
    			BBMediaPayerForGetSoundLengthHolder.INSTANCE.setDataSource(path);
    			break;
    		case BBPathUtil.PATH_IS_FROM_DATA:
    			BBMediaPayerForGetSoundLengthHolder.INSTANCE.setDataSource(path);
    			break;
    		case BBPathUtil.PATH_IS_FROM_ASSETS:
    			// Every "assets/" in the path is removed, so "assets/sfx/a.mp3" opens as
    			// "sfx/a.mp3", while "sfx/a.mp3" passes unchanged.
    			String temp = path.replace("assets/", "");
    			try (AssetFileDescriptor assetFileDescriptor = activity.getAssets().openFd(temp)) {
    				BBMediaPayerForGetSoundLengthHolder.INSTANCE.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
    			}
    			break;
    		default:
        		break;
		}
		// A synchronous prepare blocks until the source is parsed, which getDuration needs before
		// it can report a length.
		BBMediaPayerForGetSoundLengthHolder.INSTANCE.prepare();
		// getDuration gives whole milliseconds, for example 2500 for a 2.5 second clip, which is
		// widened to 2500.0.
		float result = BBMediaPayerForGetSoundLengthHolder.INSTANCE.getDuration();
		return result;
	}
	
	/**
	 * 声音是否正在播放
	 * @param id 声音相对应的id 
	 * @return boolean 
	 */
	public boolean londSoundisPlaying(int id){
		// Unknown ids give false, including ids already removed by a stop or by completion.
		if (playerHashMap == null || playerHashMap.size() <= 0) {return false;}
		JalnorenMediaPlayer jalnorenMediaPlayer = playerHashMap.get(Integer.valueOf(id));
		if (jalnorenMediaPlayer != null) {
			return jalnorenMediaPlayer.isPlaying();
		}
		return false;
	}
	
	/**
	 * 恢复人为中断的Sound
	 * @param id 声音相对应的id 
	 */
	public void resumeSound(int id) {
		if (playerHashMap == null || playerHashMap.size() <= 0) {return;}
		JalnorenMediaPlayer jalnorenMediaPlayer = playerHashMap.get(Integer.valueOf(id));
		if (jalnorenMediaPlayer != null ) {
			jalnorenMediaPlayer.start();
			// Clearing the flag lets the next onPause pause this sound and the next onResume
			// restart it.
			jalnorenMediaPlayer.setPeoplePause(false);
		}	
	}
	
	/**
	 * 暂停Sound，使其人为中断
	 * @param id 声音相对应的id 
	 */
	public void pauseSound(int id) {
		if (playerHashMap == null || playerHashMap.size() <= 0) {return;}
		JalnorenMediaPlayer jalnorenMediaPlayer = playerHashMap.get(Integer.valueOf(id));
		if (jalnorenMediaPlayer != null) {
			jalnorenMediaPlayer.pause();
			// The flag makes onPause and onResume skip this sound until resumeSound or
			// resumeAllSound clears it.
			jalnorenMediaPlayer.setPeoplePause(true);
		}
	}

	/**
	 * 终止当前Sound并释放Sound对象
	 * @param id 声音相对应的id 
	 */
	public void stopSound(int id) {
		// Removal comes last, so if stop, reset or release throws, the error is only logged and
		// the entry stays in the map.
		try {
			if (playerHashMap == null || playerHashMap.size() <= 0) {return;}
			JalnorenMediaPlayer jalnorenMediaPlayer = playerHashMap.get(Integer.valueOf(id));
			if (jalnorenMediaPlayer != null) {
				jalnorenMediaPlayer.stop();
				jalnorenMediaPlayer.reset();
				jalnorenMediaPlayer.release();
				playerHashMap.remove(Integer.valueOf(id));
			}
		} catch (Exception e) {
			LogUtil.e("BBMediaPlayerUtil stopSound error");
		}
	}
	
	/**
	 * 恢复所有的Sound
	 */
	public void resumeAllSound() {
		if (playerHashMap == null || playerHashMap.size() <= 0) {return;}
		// Unlike onResume, this starts players paused by callers too and clears each flag.
		for(Map.Entry<Integer,JalnorenMediaPlayer> entry:playerHashMap.entrySet()){
			int id = entry.getKey();
			JalnorenMediaPlayer jalnorenMediaPlayer = playerHashMap.get(Integer.valueOf(id));
			if (jalnorenMediaPlayer != null) {
				jalnorenMediaPlayer.start();
				jalnorenMediaPlayer.setPeoplePause(false);
			}
		}	
	}
	
	/**
	 * 暂停所有的Sound
	 */
	public void pauseAllSound() {
		if (playerHashMap == null || playerHashMap.size() <= 0) {return;}
		// Unlike onPause, this marks each player as paused by a caller, so onResume will not
		// restart it.
		for(Map.Entry<Integer,JalnorenMediaPlayer> entry:playerHashMap.entrySet()){
			int id = entry.getKey();
			JalnorenMediaPlayer jalnorenMediaPlayer = playerHashMap.get(Integer.valueOf(id));
			if (jalnorenMediaPlayer != null) {
				jalnorenMediaPlayer.pause();
				jalnorenMediaPlayer.setPeoplePause(true);
			}
		}
	}
	
	/**
	 * 终止所有的Sound
	 */
	public void stopAllSound() {
		if (playerHashMap == null || playerHashMap.size() <= 0) {return;}
		// Nothing is caught here, so an exception from one player ends the loop and reaches the
		// caller, leaving later entries in the map.
		for(Map.Entry<Integer,JalnorenMediaPlayer> entry:playerHashMap.entrySet()){
			int id = entry.getKey();
			JalnorenMediaPlayer jalnorenMediaPlayer = playerHashMap.get(Integer.valueOf(id));
			if (jalnorenMediaPlayer != null) {
				jalnorenMediaPlayer.stop();
				jalnorenMediaPlayer.reset();
				jalnorenMediaPlayer.release();
				playerHashMap.remove(Integer.valueOf(id));
			}
		}
	}
	
	/**
	 * 调整Sound的音量
	 * @param id   相对应的id 
	 * @param volume 声音
	 */
	public void changeAudioVolume(int id, float volume) {
		if (playerHashMap == null || playerHashMap.size() <= 0) {return;}
		JalnorenMediaPlayer jalnorenMediaPlayer = playerHashMap.get(Integer.valueOf(id));
		if (jalnorenMediaPlayer != null) {
			// The same value goes to both channels; MediaPlayer treats 1.0 as full volume and 0.0
			// as silence.
			jalnorenMediaPlayer.setVolume(volume, volume);
		}
	}
}
