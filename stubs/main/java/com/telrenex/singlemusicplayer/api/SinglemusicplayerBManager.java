// Stand-in for the ad service's banner manager: not the real ad service. It shows one plain
// TextView reading AD in the layout it is handed; no network, no key check.
package com.telrenex.singlemusicplayer.api;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SinglemusicplayerBManager {
	private static final SinglemusicplayerBManager instance = new SinglemusicplayerBManager();

	public static SinglemusicplayerBManager getInstance() {
		return instance;
	}

	public void init(Activity a, String key) {
	}

	public void loadBannerAD(Activity a, LinearLayout ll) {
		TextView ad = new TextView(a);
		ad.setText("AD");
		ll.addView(ad);
	}
}
