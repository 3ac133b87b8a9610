/*
 * Runs the player's single screen. It shows a welcome layout, loads the audio library on a
 * background thread, and after eight seconds posts a message so the main layout is built on the UI
 * thread. That thread then polls the Player once a second and posts messages that refresh the
 * screen and the floating view; it also applies presses recorded on the floating view. The track
 * list ms, the position index and the current track m are shared with Player's completion listener
 * and with FloatView. Leaving the screen or picking mini mode adds a FloatView as a system-alert
 * window, and onResume removes it.
 */
package com.telrenex.singlemusicplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class AppActivity extends Activity {

	ProgressBar musicPro;
	ListView mp3List;
	TextView musicTime, musicName;
	Thread progressThread;
	FindMp3 findMp3;
	Player player;
	Button play, next, front, lib, lrc, exit, setup;
	WindowManager.LayoutParams param;
	FloatView mLayout;
	WindowManager wm;
	/**
	 * Created in initMain once activity_main is set, because its banner setup looks up a view in
	 * that layout; next() and front() show an interstitial through it.
	 */
	static FeiWo adController;
	/**
	 * The current track. It stays null until initMain or a list click sets it, and FloatView
	 * checks for null before drawing it.
	 */
	Mp3Info m;
	/**
	 * Kept separately from the key in FeiWo; nothing reads this one.
	 */
	String key = "YOUR_APP_KEY";

	// 0: show main screen, 1: refresh progress, 2: play/pause, 3: previous, 4: next, 5: redraw floating view
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The progress thread and FloatView post these codes so that view work runs on the
			// thread that owns the views.
			if (msg.what == 0) {
				initMain();
			} else if (msg.what == 1) {
				refreshMain();
			} else if (msg.what == 2) {
				play();
			} else if (msg.what == 3) {
				front();
			} else if (msg.what == 4) {
				next();
			} else if (msg.what == 5) {
				mLayout.invalidate();
			}
			super.handleMessage(msg);
		}

	};
	/**
	 * The progress thread replaces this list with find()'s result before it posts message 0, so
	 * initMain hands the filled list to the adapter.
	 */
	ArrayList<Mp3Info> ms = new ArrayList<Mp3Info>();
	/**
	 * Position of m in ms. next and front keep it within 0..size-1, and Player's completion
	 * listener advances it.
	 */
	int index = 0;

	/**
	 * Current position as mm:ss. The progress thread writes it; refreshMain and FloatView.draw
	 * read it.
	 */
	public String time = "00:00";
	int pos = 0, posr = 0;
	/**
	 * volatile because onDestroy clears it on the main thread while the progress loop reads it.
	 */
	protected volatile boolean flag = true;

	/**
	 * True while the floating view is added. It is set by initMini and cleared in onResume and
	 * onDestroy, and onPause checks it so a second view is not added.
	 */
	boolean isHave = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// refreshMain's views exist only after initMain switches to activity_main.
		setContentView(R.layout.welcome);
		// Player must exist before initdata starts the thread, because the loop reads
		// player.mediaPlayer.
		player = new Player(this);
		initdata();

	}

	/**
	 * Stops at the last track: at the end, next restarts the same song. With no songs it does
	 * nothing.
	 */
	protected void next() {
		if (ms.isEmpty()) {
			return;
		}
		if (index < (ms.size() - 1)) {
			index++;
		}
		m = ms.get(index);
		if (player.mediaPlayer != null) {

			// Player.play replaces mediaPlayer with a new instance without stopping the old one,
			// so the old one is stopped here or both would sound.
			player.mediaPlayer.stop();

		}

		play.setBackgroundResource(R.drawable.pause);
		player.play(m.getUrl());
		adController.showInterstitial();
	}

	/**
	 * Stops at index 0, so at the start it restarts the first song. With no songs it does nothing.
	 */
	protected void front() {
		if (ms.isEmpty()) {
			return;
		}
		if (index > 0) {
			index--;
		}
		m = ms.get(index);
		if (player.mediaPlayer != null) {

			player.mediaPlayer.stop();

		}

		play.setBackgroundResource(R.drawable.pause);
		player.play(m.getUrl());
		adController.showInterstitial();
	}

	protected void initMain() {
		setContentView(R.layout.activity_main);
		// Must follow setContentView, because FeiWo's constructor finds R.id.ad in this layout.
		adController = new FeiWo(this);

		if (ms.size() > 0) {
			m = ms.get(index);
		}
		// With an empty library, m becomes a blank Mp3Info so refreshMain has an object to read.
		if (m == null) {
			m = new Mp3Info();
		}

		mp3List = (ListView) findViewById(R.id.musicLib);
		Mp3Adapter adapter = new Mp3Adapter(this, ms);
		mp3List.setAdapter(adapter);
		mp3List.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Rows are built from ms in order, so the clicked position is the track's index.
				index = position;
				m = ms.get(index);
				if (player.mediaPlayer != null) {

					player.mediaPlayer.stop();

				}
				player.play(m.getUrl());
				play.setBackgroundResource(R.drawable.pause);

			}
		});

		musicName = (TextView) findViewById(R.id.musicName);
		musicTime = (TextView) findViewById(R.id.musicTime);
		// Placed after musicName and musicTime are bound, since refreshMain writes to both.
		refreshMain();
		play = (Button) findViewById(R.id.play);
		next = (Button) findViewById(R.id.next);
		front = (Button) findViewById(R.id.front);
		lib = (Button) findViewById(R.id.lib);
		lrc = (Button) findViewById(R.id.lrc);
		exit = (Button) findViewById(R.id.exit);
		exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showExit();
			}
		});

		lib.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				lib.setBackgroundResource(R.drawable.title_);
				lrc.setBackgroundResource(R.drawable.title);
			}
		});

		lrc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Toast.makeText(getApplicationContext(),
						"歌词界面快开客正在攻艰中，下一个版本给出满意的界面，期待哦...", 1000).show();
			}
		});

		play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				play();

			}
		});

		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				next();
			}
		});
		front.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				front();
			}
		});
	}

	/**
	 * player.isHave is true while a loaded track has not completed, so it resumes instead of
	 * reloading from the start. With no songs it does nothing.
	 */
	public void play() {
		if (ms.isEmpty()) {
			return;
		}
		if (player.mediaPlayer != null && player.mediaPlayer.isPlaying()) {
			play.setBackgroundResource(R.drawable.play);
			player.pause();

		} else {
			play.setBackgroundResource(R.drawable.pause);

			if (player.isHave) {
				player.mediaPlayer.start();
			} else {
				player.play(m.getUrl());
			}
		}
	}

	protected void showExit() {
		Dialog d = new AlertDialog.Builder(this)
				.setTitle("温馨提示")
				.setMessage("你确定退出播放器吗？或者返回桌面退出到迷你播放模式！或者分享给你的好基友们！")
				.setNegativeButton("完全退出",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								// System.exit ends the whole process, the progress thread
								// included, without running onDestroy.
								System.exit(0);
							}
						})
				.setNeutralButton("分享到朋友圈",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								initShare(
										"分享消息",
										"我正在用《简约音乐播放器》听音乐呢，用着挺舒服的，值得推荐给你，我才推荐给你，一定要用哦，我在这里等着你哦...");

							}
						})
				.setPositiveButton("迷你模式",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// initMini sets isHave, so the onPause caused by going home does
								// not add a second floating view.
								initMini();

								// The HOME intent brings up the launcher while playback goes on in
								// the floating window.
								Intent i = new Intent();
								i.setAction(Intent.ACTION_MAIN);
								i.addCategory(Intent.CATEGORY_HOME);
								i.addCategory(Intent.CATEGORY_DEFAULT);
								i.addCategory(Intent.CATEGORY_MONKEY);
								AppActivity.this.startActivity(i);

							}
						}).create();
		d.show();
	}

	protected void initMini() {
		isHave = true;
		mLayout = new FloatView(getApplicationContext(), this);

		mLayout.setBackgroundResource(R.drawable.title_);

		wm = (WindowManager) getApplicationContext().getSystemService(
				WINDOW_SERVICE);
		// This is the same object FloatView writes x and y into while it is dragged, so both work
		// on one LayoutParams.
		param = ((MyApplication) getApplication()).getMywmParams();

		// TYPE_SYSTEM_ALERT puts the view above other apps, which needs the system-alert-window
		// permission.
		param.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		param.format = PixelFormat.RGBA_8888;
		// NOT_FOCUSABLE leaves key input to whatever is underneath, while the view still receives
		// touches.
		param.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		param.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		param.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		param.alpha = 0.9f;
		param.gravity = Gravity.LEFT | Gravity.TOP;
		param.x = 0;
		param.y = 0;
		// A 300x100 px window: FloatView's 50 px buttons centred at x 150, 200 and 250 with top 50
		// span 125..275 by 50..100, so they fit.
		param.width = 300;
		param.height = 100;

		wm.addView(mLayout, param);

	}

	public void initShare(String title, String msg) {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_SUBJECT, title);
		i.putExtra(Intent.EXTRA_TEXT, msg);
		startActivity(Intent.createChooser(i, "请选择分享类型："));
	}

	protected void refreshMain() {
		// For example, 65 s into a 03:20 track this shows "01:05/03:20".
		musicName.setText(m.getTitle());
		musicTime.setText(time + "/" + m.getDuration());

	}

	private void initdata() {
		findMp3 = new FindMp3(this);

		progressThread = new Thread() {

			@Override
			public void run() {
				ms.clear();
				// The whole list is replaced, not filled in place.
				ms = findMp3.find();
				try {
					// find() has already returned, so message 0 only ever sees the loaded list.
					// The handler runs messages in order, so initMain runs before any message 1
					// reaches refreshMain.
					sleep(8000);
					handler.sendEmptyMessage(0);
					// Cleared by onDestroy, which also interrupts the sleep, so the loop ends at once.
					while (flag) {

						if (player.mediaPlayer != null
								&& player.mediaPlayer.isPlaying()) {
							// Milliseconds to whole seconds, e.g. 65432 ms gives 65, which
							// formatTime turns into "01:05".
							pos = player.mediaPlayer.getCurrentPosition() / 1000;
							time = formatTime(pos);
							if (mLayout != null) {
								// Redraw first, then apply the presses recorded since the last
								// tick, so a button press takes effect within about one second.
								handler.sendEmptyMessage(5);
								mLayout.applyPresses();
							}

							handler.sendEmptyMessage(1);

						} else if (mLayout != null && player.isHave) {
							// A paused song can still be resumed from the floating view.
							mLayout.applyPresses();
						}

						sleep(1000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		progressThread.start();
	}

	public String formatTime(int time) {

		String ts;

		// Examples: 5 gives "00:05", 42 gives "00:42", 65 gives "01:05", 725 gives "12:05".
		// Minutes get a leading zero only below 600 s, and 6000 gives "100:00".
		if (time < 60) {
			if (time < 10) {
				ts = "00:0" + time;
			} else {
				ts = "00:" + time;
			}
		} else if ((time % 60) < 10) {

			ts = (time < 600 ? "0" : "") + time / 60 + ":0" + time % 60;

		} else {
			ts = (time < 600 ? "0" : "") + time / 60 + ":" + time % 60;

		}
		return ts;
	}

	@Override
	protected void onPause() {

		// Any exit from the screen without a floating view, such as pressing home, switches to
		// mini mode.
		if (!isHave) {

			initMini();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Only initMini sets wm, so nothing is removed before the first mini mode.
		if (wm != null) {

			wm.removeView(mLayout);
			isHave = false;
		}

		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExit();

		}
		// Back only opens the dialog; other keys, the volume keys among them, keep their default
		// handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		if (progressThread.isAlive()) {
			try {
				// The flag is cleared before the interrupt so the loop cannot start another pass
				// once its sleep is broken.
				flag = false;
				progressThread.interrupt();

				// The interrupt ends the welcome's or the loop's sleep, so this returns at once.
				progressThread.join();
				// Removed here so the floating window does not outlive the activity.
				wm.removeView(mLayout);
				isHave = false;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
