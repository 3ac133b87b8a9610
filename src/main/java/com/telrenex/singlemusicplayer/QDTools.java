package com.telrenex.singlemusicplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class QDTools {
	View v;
	Canvas c;

	public QDTools(View v, Canvas c) {
		this.v = v;
		this.c = c;
	}

	// x and y are the top-left corner, w and h the size.
	public Rect rect(int x, int y, int w, int h) {
		return new Rect(x, y, x + w, y + h);
	}

	// draws s centred on (x, y)
	public void drawTextCenter(String s, int x, int y, Paint p) {
		Paint.FontMetrics fm = p.getFontMetrics();
		c.drawText(s, x - p.measureText(s) / 2, y - (fm.ascent + fm.descent) / 2, p);
	}

	// decodes the drawable id and scales it to w x h
	public Bitmap initAndScalePic(int id, int w, int h) {
		Bitmap b = BitmapFactory.decodeResource(v.getResources(), id);
		return Bitmap.createScaledBitmap(b, w, h, true);
	}
}
