/*
 * Entry activity; loads the native library "game" when the class initializes.
 */
package com.ralbetec.jalnoren.packagename;

import com.ralbetec.framework.activity.PluginActivity;

/**
 * 继承于PluginActivity
 */
public class Main extends PluginActivity {

	static {
		System.loadLibrary("game");
	}

}
