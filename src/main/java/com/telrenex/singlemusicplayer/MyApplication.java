/*
 * Holds one WindowManager.LayoutParams for the whole process so AppActivity and FloatView set up
 * and move the floating window through one shared object.
 */
package com.telrenex.singlemusicplayer;

import android.app.Application;
import android.view.WindowManager;

public class MyApplication extends Application {
	private final WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

	public WindowManager.LayoutParams getMywmParams() {
		return wmParams;
	}
}
