/*
 * Robolectric tests start MainActivity with launch extras, against a real HTTP stub server started
 * before each test and stopped after it. Helpers build the intent, read the rows shown, type into
 * the search view and send a tap. Background loads and filters are awaited by sleeping and idling
 * the main looper in turns. assertPlays runs the intent that the tap started through PlayerService
 * and checks the MediaPlayer's source and state.
 */
package com.apps.zawamilchelat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.utils.BlurTransform;
import com.apps.utils.Constant;
import com.google.android.gms.ads.InterstitialAd;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.SongServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Starts MainActivity as the app is started, against the stub backend in stubs/backend. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private HttpServer server;
	private MainActivity activity;

	@Before
	public void startBackend() throws Exception {
		server = SongServer.start();
		// adCount is static and outlives each test, so it is reset to keep the ad cadence from
		// depending on test order.
		Constant.adCount = 0;
	}

	@After
	public void stopBackend() {
		// stop(0) closes the port at once, so the next test can bind 8095 again.
		server.stop(0);
	}

	@Test
	public void categoryListShowsItsSongsUnderItsName() throws Exception {
		startCategory("1");
		// Right after setup the load is still running, so the progress dialog is up.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertRows("Night Road", "Mountain Call", "Desert Wind");
		assertEquals("Zawamil", activity.getSupportActionBar().getTitle());
		assertEquals(View.GONE, activity.findViewById(R.id.textView_empty_artist).getVisibility());
		ImageView thumbnail = list().getChildAt(0).findViewById(R.id.imageView_song);
		// The row shows the small thumbnail (16 px), not the big image (64 px).
		waitFor(() -> thumbnail.getDrawable() != null
				&& thumbnail.getDrawable().getIntrinsicWidth() == 16);
	}

	@Test
	public void artistListShowsThatArtistsSongs() throws Exception {
		start("artist", "Ali Bin", "image", "http://localhost:8095/images/ali_big.png");
		// The stub filters on mp3_artist, so only Ali Bin's two songs arrive.
		assertRows("Night Road", "Mountain Call");
		assertEquals("Ali Bin", activity.getSupportActionBar().getTitle());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.imageView_back).getVisibility());
	}

	@Test
	public void searchFiltersByTitleAndClearingShowsAll() throws Exception {
		startCategory("1");
		assertRows("Night Road", "Mountain Call", "Desert Wind");
		search("WIND");
		assertRows("Desert Wind");
		search("");
		assertRows("Night Road", "Mountain Call", "Desert Wind");
		// A partial query is left in place, so the collapse alone must restore all three rows.
		search("o");
		searchView().onActionViewCollapsed();
		assertRows("Night Road", "Mountain Call", "Desert Wind");
	}

	@Test
	public void unknownCategoryShowsTheEmptyView() throws Exception {
		// The stub answers an unknown id with an empty ONLINE_MP3 array.
		startCategory("99");
		View empty = activity.findViewById(R.id.textView_empty_artist);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(0, list().getAdapter().getItemCount());
	}

	@Test
	public void unreachableBackendFailsWithAToastAndTheEmptyView() throws Exception {
		// Stopping the server first makes the request fail to connect.
		server.stop(0);
		startCategory("1");
		String noConnection = activity.getString(R.string.server_no_conn);
		waitFor(() -> noConnection.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.textView_empty_artist).getVisibility());
		// Two seconds covers the dialog's one-second delayed dismiss.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void searchWhileOfflineKeepsTheListEmpty() throws Exception {
		// With no active network info, JsonUtils.isNetworkAvailable returns false.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		FragmentSongByCat.adapterSongList = null; // as in a new process
		startCategory("1");
		search("wind");
		assertRows();
	}

	@Test
	public void tapPlaysTheTappedSongAlsoAfterASearch() throws Exception {
		startCategory("1");
		assertRows("Night Road", "Mountain Call", "Desert Wind");
		// Row 1 is Mountain Call, the second of three, hence "2/3".
		tap(1);
		assertEquals(3, Constant.arrayList_play.size());
		assertNowPlaying("Mountain Call", "2/3", "3:40");
		// Null asks assertPlays to build a new service.
		PlayerService service = assertPlays(null, "2");
		search("wind");
		assertRows("Desert Wind");
		// After the search, row 0 is Desert Wind, yet it plays as 3/3 with id 3, its place in the
		// full list.
		tap(0);
		assertNowPlaying("Desert Wind", "3/3", "5:12");
		// The same service handles the second command, so its old player must be replaced.
		assertPlays(service, "3");
	}

	@Test
	public void everyAdDisplayThTapShowsAnAdAndPlaysWhenItCloses() throws Exception {
		startCategory("1");
		assertRows("Night Road", "Mountain Call", "Desert Wind");
		// An array lets the anonymous subclass record the call, since captured locals must be
		// effectively final.
		boolean[] shown = {false};
		activity.interstitialAd = new InterstitialAd(activity) {
			@Override
			public void show() {
				shown[0] = true;
				// No service is started yet when show runs, so playback waits until the ad closes.
				assertNull(shadowOf(activity).peekNextStartedService());
				super.show();
			}
		};
		activity.loadInter();
		// With adDisplay 3, adCount becomes 2 and the next tap is the third.
		Constant.adCount = Constant.adDisplay - 1;
		tap(0);
		assertTrue(shown[0]);
		assertPlays(null, "1");
		// The stub unloads on show, so being loaded again shows that the ad was requested again.
		assertTrue(activity.interstitialAd.isLoaded());
	}

	@Test
	public void blurSoftensAnEdgeAndRecyclesTheSource() {
		// A 40 by 1 row, black for x below 20 and white from 20 on.
		Bitmap source = Bitmap.createBitmap(40, 1, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 40; x++) {
			source.setPixel(x, 0, x < 20 ? Color.BLACK : Color.WHITE);
		}
		Bitmap blurred = new BlurTransform(RuntimeEnvironment.getApplication()).transform(source);
		assertTrue(source.isRecycled());
		// Pixel 0 averages pixels 0 to 8, all black; the column pass on a one-pixel height leaves
		// it as is.
		assertEquals(Color.BLACK, blurred.getPixel(0, 0));
		assertEquals(Color.WHITE, blurred.getPixel(39, 0));
		// Pixel 20 averages 12 to 28: eight black and nine white pixels give 9 × 255 / 17 = 135.
		int edge = Color.red(blurred.getPixel(20, 0));
		assertTrue(edge > 0 && edge < 255);
	}

	private void startCategory(String id) {
		start("cid", id, "cname", "Zawamil");
	}

	private void start(String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		// setup() drives the activity through create, start and resume, so the fragment is
		// attached.
		activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	private RecyclerView list() {
		return activity.findViewById(R.id.recyclerView_songbycat);
	}

	private SearchView searchView() {
		return ((FragmentSongByCat) activity.getSupportFragmentManager()
				.findFragmentById(R.id.frame_container)).searchView;
	}

	private void search(String text) {
		// The view must be expanded before a query takes effect.
		searchView().setIconified(false);
		// false sets the text without submitting, so only the query-change path filters.
		searchView().setQuery(text, false);
	}

	/** Idles the main looper while background work (loads, filters) goes on, until done. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 250 rounds of 20 ms, about five seconds; the real sleep lets background threads
		// run, and idling the looper delivers their posted results.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertTrue(done.getAsBoolean());
	}

	private void assertRows(String... titles) throws Exception {
		waitFor(() -> {
			List<String> rows = new ArrayList<String>();
			// Only laid-out child rows are read, so titles must fit on screen to be seen.
			for (int i = 0; i < list().getChildCount(); i++) {
				rows.add(text(list().getChildAt(i), R.id.textView_song_name));
			}
			return rows.equals(Arrays.asList(titles));
		});
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private void tap(int row) {
		View child = list().getChildAt(row);
		float x = child.getX() + 5, y = child.getY() + 5;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // not a double tap
		// Down and up carry the same time and point, which the detector reads as a single tap.
		long now = SystemClock.uptimeMillis();
		list().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		list().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	private void assertNowPlaying(String name, String place, String duration) {
		View bar = activity.getWindow().getDecorView();
		assertEquals(name, text(bar, R.id.textView_play_name));
		assertEquals(place, text(bar, R.id.textView_play_place));
		assertEquals(duration, text(bar, R.id.textView_play_duration));
	}

	/**
	 * Runs PlayerService (service, if it runs) with the intent that the tap started, as the host
	 * does.
	 */
	private static PlayerService assertPlays(PlayerService service, String songId) {
		// The URL the service must play for this song id.
		DataSource url = DataSource.toDataSource("http://localhost:8095/mp3/" + songId + ".mp3");
		// Registers the source with a 1000 ms duration and no preparation delay, so preparing
		// finishes once the looper idles.
		ShadowMediaPlayer.addMediaInfo(url, new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Taking the next started service consumes it, so a later call sees the following start.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("com.apps.onlinemp3.action.ACTION_FIRST", intent.getAction());
		if (service == null) {
			service = Robolectric.buildService(PlayerService.class, intent).create().get();
		}
		// onStartCommand is called directly because create() alone does not deliver the intent.
		service.onStartCommand(intent, 0, 1);
		// Idling completes the asynchronous prepare and runs onPrepared, which starts the player.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(url, shadowOf(service.mediaPlayer).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(service.mediaPlayer).getState());
		return service;
	}
}
