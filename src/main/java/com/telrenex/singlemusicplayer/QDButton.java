/*
 * A bitmap button drawn on a canvas: image 0 normally and image 1 while pressed. x is the
 * horizontal centre and y the top edge. touch sets isTouch when a down event lands inside its
 * rectangle and clears it on up; FloatView reads and clears the flag.
 */
package com.telrenex.singlemusicplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

public class QDButton {
	int x, y;
	Bitmap[] b = new Bitmap[2];
	QDTools tools;
	String name;
	Rect self;
	public boolean isTouch = false;

	public QDButton(Bitmap[] b, String name, int x, int y, QDTools tools) {
		this.b = b;
		this.x = x;
		this.y = y;
		this.tools = tools;
		this.name = name;
		// The hit rectangle uses the same left edge and top as draw, so taps match what is drawn.
		self = tools.rect(x - b[0].getWidth() / 2, y, b[0].getWidth(),
				b[0].getHeight());
	}

	public void draw(Canvas c, Paint p) {

		if (isTouch) {
			c.drawBitmap(b[1], x - b[0].getWidth() / 2, y, p);
		} else {
			c.drawBitmap(b[0], x - b[0].getWidth() / 2, y, p);
		}

		tools.drawTextCenter(name, x, y + b[0].getHeight() / 2, p);

	}

	public void touch(MotionEvent e) {

		int X = (int) e.getX();
		int Y = (int) e.getY();
		if (e.getAction() == MotionEvent.ACTION_DOWN) {

			if (self.contains(X, Y)) {

				this.isTouch = true;

			}
		} else if (e.getAction() == MotionEvent.ACTION_UP) {

			this.isTouch = false;

		}
	}
}
