/*
 * Backs the song ListView with AppActivity's track list, inflating one mp3 row per track and
 * filling in title, duration, artist and album. It holds the list it is given rather than a copy,
 * so the row order matches ms and a clicked position indexes it directly.
 */
package com.telrenex.singlemusicplayer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class Mp3Adapter extends BaseAdapter {

	AppActivity ac;
	ArrayList<Mp3Info> ms = new ArrayList<Mp3Info>();
	LayoutInflater li;

	public Mp3Adapter(AppActivity ac, ArrayList<Mp3Info> ms) {
		this.ac = ac;
		this.ms = ms;
		li = LayoutInflater.from(ac);
	}

	@Override
	public int getCount() {
		return ms.size();
	}

	@Override
	public Object getItem(int position) {
		return ms.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup vg) {
		// A new row is inflated on every call; the recycled view v is ignored.
		View view = li.inflate(R.layout.mp3, null);
		Mp3Info m = ms.get(position);

		TextView name = (TextView) view.findViewById(R.id.name);
		TextView time = (TextView) view.findViewById(R.id.time);
		TextView geshou = (TextView) view.findViewById(R.id.geshou);
		TextView zhuanji = (TextView) view.findViewById(R.id.zhuanji);
		name.setText(m.getTitle());
		time.setText(m.getDuration());
		geshou.setText(m.getArtist());
		zhuanji.setText(m.getAlbum());

		return view;

	}

	public ArrayList<Mp3Info> getMs() {
		return ms;
	}

	public void setMs(ArrayList<Mp3Info> ms) {
		this.ms = ms;
	}

}
