/*
 * Sets up the interstitial and banner ad managers with the key, loads a banner into the layout's
 * ad container, and shows an interstitial on request. AppActivity creates it in initMain and calls
 * showInterstitial when skipping tracks.
 */
package com.telrenex.singlemusicplayer;

import android.widget.LinearLayout;

import com.telrenex.singlemusicplayer.api.SinglemusicplayerBManager;
import com.telrenex.singlemusicplayer.api.SinglemusicplayerIManager;

public class FeiWo {

	LinearLayout ll;
	String key = "YOUR_APP_KEY";
	AppActivity ac;

	public FeiWo(AppActivity ac) {
		this.ac = ac;
		SinglemusicplayerIManager.getInstance().init(ac, key);
		SinglemusicplayerBManager.getInstance().init(ac, key);
		setupBannerAd();
	}

	private void setupBannerAd() {
		// findViewById returns null unless activity_main is the content view.
		ll = (LinearLayout) ac.findViewById(R.id.ad);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(params);
		SinglemusicplayerBManager.getInstance().loadBannerAD(ac, ll);

	}

	// shows an interstitial ad
	public void showInterstitial() {

		SinglemusicplayerIManager.getInstance().show(ac);

	}

	public void appWall() {

	}
}
