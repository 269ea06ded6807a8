/*
 * Holds one song's strings, set once by the constructor and read back through getters; there are
 * no setters, so a song never changes after it is built.
 */
package com.apps.item;

/**
 * One song of the backend's list, as LoadSongs parses it.
 */
public class ItemSong {

	private String id, categoryName, artist, mp3Url, imageBig, imageSmall, mp3Name, duration;

	/**
	 * All parameters are Strings and are positional, so swapping two arguments still compiles;
	 * callers must keep this exact order.
	 */
	public ItemSong(String id, String catId, String categoryName, String artist, String mp3Url,
			String imageBig, String imageSmall, String mp3Name, String duration,
			String description) {
		this.id = id;
		this.categoryName = categoryName;
		this.artist = artist;
		this.mp3Url = mp3Url;
		this.imageBig = imageBig;
		this.imageSmall = imageSmall;
		this.mp3Name = mp3Name;
		this.duration = duration;
	}

	public String getId() {
		return id;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getArtist() {
		return artist;
	}

	public String getMp3Url() {
		return mp3Url;
	}

	public String getImageBig() {
		return imageBig;
	}

	public String getImageSmall() {
		return imageSmall;
	}

	public String getMp3Name() {
		return mp3Name;
	}

	public String getDuration() {
		return duration;
	}
}
