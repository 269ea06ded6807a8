package com.apps.utils;

import android.content.Context;

import com.apps.item.ItemSong;

import java.util.ArrayList;

public class Constant {

	/**
	 * The song backend; here the stub server in stubs/backend, on this machine.
	 */
	public static final String SERVER_URL = "http://localhost:8095/";
	public static final String URL_SONG_BY_CAT = SERVER_URL + "api.php?cat_id=";
	public static final String URL_SONG_BY_ARTIST = SERVER_URL + "api.php?artist_name=";

	/**
	 * The play queue that PlayerService plays from, and the index of the song to play in it.
	 */
	public static ArrayList<ItemSong> arrayList_play = new ArrayList<ItemSong>();
	public static int playPos = 0;
	public static String frag = "";
	public static Context context;

	/**
	 * Song taps so far; every adDisplay-th tap tries an interstitial ad.
	 */
	public static int adCount = 0;
	public static int adDisplay = 3;
}
