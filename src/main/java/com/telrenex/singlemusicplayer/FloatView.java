/*
 * Draws the mini player window: the background, the current track's title and time read from
 * AppActivity, and play, previous and next buttons. The window can also be dragged. A touch only
 * records which button went down. AppActivity's progress thread later calls applyPresses, which
 * pauses or resumes the MediaPlayer directly and posts previous or next to the activity's handler.
 * Dragging writes x and y into the LayoutParams held by MyApplication and passes them to
 * updateViewLayout.
 */
package com.telrenex.singlemusicplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class FloatView extends View {
	WindowManager wm = (WindowManager) getContext().getApplicationContext()
			.getSystemService(Context.WINDOW_SERVICE);
	/**
	 * The same instance initMini used to add this view, so updates here move that window.
	 */
	WindowManager.LayoutParams wp = ((MyApplication) getContext()
			.getApplicationContext()).getMywmParams();

	Bitmap bg;
	Bitmap[] playb = new Bitmap[2];
	Bitmap[] frontb = new Bitmap[2];
	Bitmap[] nextb = new Bitmap[2];
	QDButton play, front, next;
	/**
	 * Side length in px of each button bitmap.
	 */
	int s = 50;
	QDTools t;
	int w, h;
	float tStartX, tStartY, x, y;
	int endX, endY;
	Paint p, p1;
	int built = 0;
	AppActivity ac;
	/**
	 * Toggles between 0 and 1 on each play press; it tracks only this view's own pauses.
	 */
	int paused=0;
	public FloatView(Context c, AppActivity ac) {
		super(c);
		this.ac = ac;
		p = new Paint();
		p.setAntiAlias(true);
		p.setColor(Color.WHITE);
		p1 = new Paint();
		p1.setAntiAlias(true);
		p1.setColor(Color.WHITE);
		p1.setTextSize(20);
	}

	/**
	 * The sizes come from the canvas, so the background fills the window. The buttons are centred
	 * at x 150, 200 and 250 with their top edge at y 50.
	 */
	private void initBit(Canvas c) {
		w = c.getWidth();
		h = c.getHeight();
		t = new QDTools(this, c);
		bg = t.initAndScalePic(R.drawable.title_, w, h);
		playb[0] = t.initAndScalePic(R.drawable.play, s, s);
		playb[1] = t.initAndScalePic(R.drawable.pause, s, s);
		frontb[0] = t.initAndScalePic(R.drawable.front, s, s);
		frontb[1] = t.initAndScalePic(R.drawable.front_an, s, s);
		nextb[0] = t.initAndScalePic(R.drawable.next, s, s);
		nextb[1] = t.initAndScalePic(R.drawable.next_an, s, s);
		play = new QDButton(playb, "", s * 3, 50, t);
		front = new QDButton(frontb, "", s * 3 + s, 50, t);
		next = new QDButton(nextb, "", s * 3 + s * 2, 50, t);
	}

	@Override
	public void draw(Canvas c) {
		// The bitmaps and buttons are built on the first draw only.
		if (built == 0) {
			initBit(c);
			built = 1;
		}

		c.drawBitmap(bg, 0, 0, p);
		c.drawText("简约音乐播放器(mini)", w / 3, 15, p);
		
		// m is null until the main screen or a list click sets it.
		if(ac.m!=null){
			
		
		c.drawText(ac.m.getTitle(), 5, 40, p1);
		c.drawText(ac.time + "/" + ac.m.getDuration(), 5, 80, p);
		}
		play.draw(c, p);
		front.draw(c, p);
		next.draw(c, p);

	}

	// applies button presses recorded by onTouchEvent
	public void applyPresses() {

		if (play != null) {
			if (play.isTouch) {

				// paused is 1 after this button paused the song, so the next press resumes it.
				if(paused==0){
					// This acts on mediaPlayer directly, not through AppActivity.play, so the main
					// screen's play icon is not changed.
					ac.player.mediaPlayer.pause();
					paused=1;
				}else if(paused==1){
					ac.player.mediaPlayer.start();
					paused=0;
					Log.i("info", "开始播放");
				}

				play.isTouch = false;
			}
		}
		if (front != null) {
			if (front.isTouch) {

				// applyPresses runs on the progress thread, and previous and next change views, so
				// they go through the handler as codes 3 and 4.
				ac.handler.sendEmptyMessage(3);
				front.isTouch = false;
			}
		}

		if (next != null) {
			if (next.isTouch) {

				ac.handler.sendEmptyMessage(4);
				next.isTouch = false;
			}
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		x = event.getRawX();
		y = event.getRawY() - 25;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			tStartX = event.getX();
			tStartY = event.getY();

			// touch is called only on ACTION_DOWN, so isTouch stays set after the finger lifts
			// until applyPresses clears it.
			play.touch(event);
			front.touch(event);
			next.touch(event);
			break;
		case MotionEvent.ACTION_MOVE:

			endX = (int) event.getX();
			endY = (int) event.getY();
			updateViewPosition();

			break;

		case MotionEvent.ACTION_UP:

			endX = (int) event.getX();
			endY = (int) event.getY();
			updateViewPosition();
			tStartY = 0;
			tStartX = 0;
			break;
		}
		// Returning true keeps the following MOVE and UP events coming to this view.
		return true;
	}

	/**
	 * Moves only when endX/endY, set on ACTION_MOVE and ACTION_UP, are more than 20 px from the down
	 * point in any direction. The x - tStartX offset keeps the grabbed point under the finger.
	 */
	private void updateViewPosition() {
		int a = (int) (endX - tStartX);
		int b = (int) (endY - tStartY);
		if (Math.abs(a) > 20 || Math.abs(b) > 20) {
			// Example: grabbed at local (10, 10) with raw (110, 235), y becomes 210, so the window
			// moves to (100, 200).
			wp.x = (int) (x - tStartX);
			wp.y = (int) (y - tStartY);
			wm.updateViewLayout(this, wp);
		}
	}

}
