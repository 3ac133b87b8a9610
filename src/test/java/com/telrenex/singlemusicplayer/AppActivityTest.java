/*
 * Drives AppActivity end to end under Robolectric, starting it through Phone.launch on a folder
 * that PhoneMedia lists, so the app sees the three songs in stubs/music. Each test launches the
 * app, lets the welcome pass, then clicks views, sends keys or touches, and checks playback
 * through the shadow MediaPlayer, toasts, dialogs and the window manager. launch sets the fields
 * app and ac for each test, and close tears the activity down afterwards. The main looper's clock
 * moves only when a test idles it, so song ends and progress follow how long each test idles.
 */
package com.telrenex.singlemusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	ActivityController<? extends Activity> app;
	AppActivity ac;

	/**
	 * Phone.launch installs PhoneMedia on the folder before starting the launcher activity. The
	 * cast holds only while that activity is AppActivity.
	 */
	void launch(String music) throws Exception {
		app = Phone.launch(new File(music));
		ac = (AppActivity) app.get();
	}

	// Lets the welcome pass, the clock running with real time.
	void passWelcome() throws Exception {
		// Runs at most 100 rounds of 100 ms, about 10 s in all, and stops once mp3List is set,
		// which the tests take as the welcome being over.
		for (int t = 0; t < 100 && ac.mp3List == null; t++) {
			Phone.run(100);
		}
	}

	void start(String music) throws Exception {
		launch(music);
		passWelcome();
	}

	@After
	public void close() {
		// app is null when a test has already closed the activity itself, as
		// closingDuringWelcomeDoesNotWaitItOut does, so it is not destroyed twice.
		if (app != null) {
			app.pause().stop().destroy();
		}
	}

	static void idle(long ms) {
		// Moves the paused main looper's clock forward by ms and runs every message due by then.
		// idle(0) runs only messages already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	// Waits up to 3 s of real time, with the clock held, for the progress thread's messages.
	static void waitFor(Callable<Boolean> done) throws Exception {
		// Sleeps so the other thread can post, then runs what it posted without moving the clock.
		// After 30 tries it returns quietly and leaves the caller's assertion to report the
		// failure.
		for (int t = 0; t < 30 && !done.call(); t++) {
			Thread.sleep(100);
			idle(0);
		}
	}

	String row(int i) {
		// Builds row i afresh from the adapter, so it reads the list's data rather than what is on
		// screen. The texts of name, time, geshou and zhuanji are joined with | in that order.
		View v = ac.mp3List.getAdapter().getView(i, null, ac.mp3List);
		return text(v, R.id.name) + "|" + text(v, R.id.time) + "|"
				+ text(v, R.id.geshou) + "|" + text(v, R.id.zhuanji);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	void assertPlaying(String file) {
		assertTrue(ac.player.mediaPlayer.isPlaying());
		// Builds the data source from the absolute path, as PhoneMedia registers it, so only the
		// named file in stubs/music matches.
		assertEquals(DataSource.toDataSource(new File("stubs/music", file).getAbsolutePath()),
				shadowOf(ac.player.mediaPlayer).getDataSource());
	}

	static int drawable(View v) {
		// The play button's state shows only as the drawable resource its background was made
		// from.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	int miniWindows() {
		int n = 0;
		// Counts only FloatView windows among all views added through ac.wm.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(ac.wm)).getViews()) {
			n += v instanceof FloatView ? 1 : 0;
		}
		return n;
	}

	@Test
	public void startShowsWelcomeThenListsSongsInTitleOrder() throws Exception {
		launch("stubs/music");
		assertEquals("简约音乐播放器", ((TextView) shadowOf(ac).getContentView()).getText());
		passWelcome();
		assertEquals(3, ac.mp3List.getCount());
		// Titles sort case-insensitively, so blue Harbor falls between Autumn Rain and Cold
		// Morning. The lengths are 5, 3 and 2 s.
		assertEquals("Autumn Rain|00:05|Mira Lune|Four Seasons", row(0));
		assertEquals("blue Harbor|00:03|Tom Reed|Coastline", row(1));
		assertEquals("Cold Morning|00:02|Ana Frost|Winter Light", row(2));
		assertEquals("Autumn Rain", ac.musicName.getText().toString());
		assertEquals("00:00/00:05", ac.musicTime.getText().toString());
	}

	@Test
	public void startWithNoMusicOpensEmptyMainScreen() throws Exception {
		start("target/no-music");
		assertEquals(0, ac.mp3List.getCount());
		// With no song the duration text is empty, so only the elapsed time and the slash show.
		assertEquals("00:00/", ac.musicTime.getText().toString());
		ac.next.performClick();
		ac.front.performClick();
		ac.play.performClick();
		// On an empty list next, front and play do nothing: index stays 0 and no MediaPlayer is
		// made.
		assertEquals(0, ac.index);
		assertNull(ac.player.mediaPlayer);
	}

	@Test
	public void closingDuringWelcomeDoesNotWaitItOut() throws Exception {
		launch("stubs/music");
		long t = System.currentTimeMillis();
		app.pause().stop().destroy();
		app = null;
		// Destroying the activity during the welcome has to return in under 2 s of real time.
		assertTrue(System.currentTimeMillis() - t < 2000);
	}

	@Test
	public void tappingASongPlaysIt() throws Exception {
		start("stubs/music");
		// Position 1 is blue Harbor, the song in harbor.mp3.
		ac.mp3List.performItemClick(null, 1, 1);
		assertPlaying("harbor.mp3");
		assertEquals(R.drawable.pause, drawable(ac.play));
	}

	@Test
	public void playButtonLoadsPausesAndResumes() throws Exception {
		start("stubs/music");
		ac.play.performClick();
		assertPlaying("rain.mp3");
		idle(1000);
		ac.play.performClick();
		assertFalse(ac.player.mediaPlayer.isPlaying());
		assertEquals(R.drawable.play, drawable(ac.play));
		int at = ac.player.mediaPlayer.getCurrentPosition();
		idle(1000);
		ac.play.performClick();
		assertPlaying("rain.mp3");
		// After 1 s paused, resuming continues from the exact position where playback stopped.
		assertEquals(at, ac.player.mediaPlayer.getCurrentPosition());
	}

	@Test
	public void nextAndFrontMoveAndStayAtTheEndsWithAnAd() throws Exception {
		start("stubs/music");
		ac.next.performClick();
		assertPlaying("harbor.mp3");
		assertEquals("AD", ShadowToast.getTextOfLatestToast());
		ac.next.performClick();
		// From morning.mp3, the last of three, next stays put; later, front stays put at rain.mp3.
		ac.next.performClick();
		assertPlaying("morning.mp3");
		ac.front.performClick();
		assertPlaying("harbor.mp3");
		ac.front.performClick();
		ac.front.performClick();
		assertPlaying("rain.mp3");
	}

	@Test
	public void endOfSongPlaysNextAndStopsAfterLast() throws Exception {
		start("stubs/music");
		ac.mp3List.performItemClick(null, 1, 1);
		// harbor.mp3 lasts 3 s, so at 3.5 s morning.mp3 is playing. Its 2 s end by 6 s, and being
		// last it stops playback instead of moving on.
		idle(3500);
		assertPlaying("morning.mp3");
		idle(2500);
		assertFalse(ac.player.mediaPlayer.isPlaying());
	}

	@Test
	public void progressShowsElapsedTime() throws Exception {
		start("stubs/music");
		ac.play.performClick();
		idle(2000);
		// With 2 s on the clock the progress thread has to post 00:02. waitFor gives it real time
		// to do so.
		waitFor(() -> ac.musicTime.getText().toString().startsWith("00:02"));
		assertEquals("00:02/00:05", ac.musicTime.getText().toString());
	}

	@Test
	public void libMarksItselfAndLrcShowsToast() throws Exception {
		start("stubs/music");
		// Sets the opposite states first, so the change made by each click can be seen.
		ac.lib.setBackgroundResource(R.drawable.title);
		ac.lrc.setBackgroundResource(R.drawable.title_);
		ac.lib.performClick();
		assertEquals(R.drawable.title_, drawable(ac.lib));
		assertEquals(R.drawable.title, drawable(ac.lrc));
		ac.lrc.performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("歌词界面"));
	}

	@Test
	public void exitDialogSharesAndGoesMini() throws Exception {
		start("stubs/music");
		ac.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		// While the dialog shows, other keys are passed on: volume up gives false.
		assertFalse(ac.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle(0);
		Intent chooser = shadowOf(ac).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("简约音乐播放器"));
		ac.exit.performClick();
		d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		// The positive button opens the mini window and goes to the home screen. Pausing
		// afterwards does not add a second window.
		assertEquals(1, miniWindows());
		assertTrue(shadowOf(ac).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		app.pause();
		assertEquals(1, miniWindows());
		app.resume();
	}

	@Test
	public void miniWindowShowsChangesSongMovesAndGoes() throws Exception {
		start("stubs/music");
		ac.play.performClick();
		app.pause();
		assertEquals(1, miniWindows());
		assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, ac.param.type);
		assertEquals(300, ac.param.width);
		assertEquals(100, ac.param.height);
		ac.mLayout.draw(new Canvas(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888)));
		// In the 300 by 100 window, a tap at x 250 moves to the next song and a tap at x 150
		// toggles pause.
		touch(250, 75);
		waitFor(() -> ac.index == 1);
		assertPlaying("harbor.mp3");
		touch(150, 75);
		waitFor(() -> !ac.player.mediaPlayer.isPlaying());
		assertFalse(ac.player.mediaPlayer.isPlaying());
		touch(150, 75);
		waitFor(() -> ac.player.mediaPlayer.isPlaying());
		assertPlaying("harbor.mp3");
		ac.mLayout.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 60, 0));
		ac.mLayout.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 60, 60, 0));
		// Moving 40 px left of the press point leaves param.x at -40.
		assertEquals(-40, ac.param.x);
		ac.mLayout.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 60, 60, 0));
		ac.mLayout.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 30, 0));
		ac.mLayout.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 60, 0));
		assertEquals(40, ac.param.x);
		assertEquals(5, ac.param.y);
		app.resume();
		// Resuming the activity removes the mini window.
		assertEquals(0, miniWindows());
	}

	void touch(int x, int y) {
		// Down and up land at the same point with no move between them, so the window sees a tap
		// rather than a drag.
		ac.mLayout.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		ac.mLayout.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void bannerAdSitsInAdArea() throws Exception {
		start("stubs/music");
		View banner = ((ViewGroup) ac.findViewById(R.id.ad)).getChildAt(0);
		assertEquals("AD", ((TextView) banner).getText());
	}

	@Test
	public void formatTimeTakesSeconds() {
		// AppActivity.formatTime takes seconds, unlike FindMp3's, which takes milliseconds: 125
		// gives 02:05.
		AppActivity a = new AppActivity();
		assertEquals("00:05", a.formatTime(5));
		assertEquals("00:45", a.formatTime(45));
		assertEquals("02:05", a.formatTime(125));
		assertEquals("03:35", a.formatTime(215));
	}
}
