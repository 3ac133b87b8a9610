/*
 * Holds one song's details in package-visible fields that are filled through setters. Getters read
 * back only the text that is shown; the numeric fields and disName are set but have no getter
 * here.
 */
package com.telrenex.singlemusicplayer;

public class Mp3Info {
	/**
	 * time is a number and duration is separate text. Nothing here keeps the two consistent, so
	 * whoever fills one must fill the other.
	 */
	long id, albumId, time, size;
	// Text starts empty, so the Mp3Info made when no song is found can still be shown.
	String title = "", artist = "", album = "", disName = "", duration = "",
			url = "";

	public void setId(long id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public void setDisName(String disName) {
		this.disName = disName;
	}

	public void setAlbumId(long albumId) {
		this.albumId = albumId;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public String getDuration() {
		return duration;
	}

	public String getArtist() {
		return artist;
	}

	public String getAlbum() {
		return album;
	}

	public String getUrl() {
		return url;
	}
}
