// The phone's part of the start, not part of the app: installs the media stand-in on the folder
// that -Dmusic names, starts the manifest's launcher activity, runs the main looper's clock with
// real time for -Dseconds, prints the screen's texts, writes target/screen.png and closes the app.
// Run: mvn -q test -Dtest=Phone -Dmusic=stubs/music -Dseconds=12
package com.telrenex.singlemusicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

	@Test
	public void start() throws Exception {
		ActivityController<? extends Activity> app = launch(new File(System.getProperty(
				"music", "stubs/music")));
		run(Integer.getInteger("seconds", 12) * 1000);
		View screen = app.get().getWindow().getDecorView();
		print(screen);
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		FileOutputStream out = new FileOutputStream("target/screen.png");
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		app.pause().stop().destroy();
	}

	// Installs the media stand-in on music, then starts the activity that the manifest declares as
	// launcher, as the phone's launcher does.
	@SuppressWarnings("unchecked")
	static ActivityController<? extends Activity> launch(File music) throws Exception {
		PhoneMedia.install(music);
		Intent i = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.telrenex.singlemusicplayer");
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(i
				.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).create().start().resume().visible();
	}

	// Keeps the main looper's clock going with real time, so the app's threads run as on a phone.
	static void run(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 100) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	static void print(View v) {
		if (v instanceof TextView) {
			System.out.println(((TextView) v).getText());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
