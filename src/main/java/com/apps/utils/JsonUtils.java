/*
 * Reports whether the device has a connected active network, and reads a URL's whole response body
 * into one string.
 */
package com.apps.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.URL;
import java.util.Scanner;

public class JsonUtils {

	public static boolean isNetworkAvailable(Activity activity) {
		ConnectivityManager connectivity = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// No active network gives a null info and so false.
		return info != null && info.isConnected();
	}

	/**
	 * The body of an HTTP GET of url; an error status throws.
	 */
	public static String getJSONString(String url) throws IOException {
		Scanner scanner = new Scanner(new URL(url).openStream(), "UTF-8");
		try {
			// The "\A" delimiter matches only at the start of input, so next() returns the whole
			// stream as one token; an empty body makes next() throw NoSuchElementException.
			return scanner.useDelimiter("\\A").next();
		} finally {
			// Closing the scanner also closes the URL stream, even when reading throws.
			scanner.close();
		}
	}
}
