// Stand-in for the ad service's interstitial manager: not the real ad service. show() makes a
// short Toast reading AD; no network, no key check.
package com.telrenex.singlemusicplayer.api;

import android.app.Activity;
import android.widget.Toast;

public class SinglemusicplayerIManager {
	private static final SinglemusicplayerIManager instance = new SinglemusicplayerIManager();

	public static SinglemusicplayerIManager getInstance() {
		return instance;
	}

	public void init(Activity a, String key) {
	}

	public void show(Activity a) {
		Toast.makeText(a, "AD", Toast.LENGTH_SHORT).show();
	}
}
