/*
 * Shows the songs of one artist, passed in the fragment arguments as "artist" and "image", in a
 * searchable list and starts playback when a row is tapped. onCreateView builds the list and, when
 * a network is available, runs LoadSongs, which fetches JSON on a background thread, fills songs
 * and then attaches a fresh adapter over it. A tap goes through showInter, which may show an
 * interstitial ad first. playIntent then copies songs into Constant.arrayList_play, sets
 * Constant.playPos and starts PlayerService.
 */
package com.apps.zawamilchelat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.apps.adapter.AdapterSongList;
import com.apps.item.ItemSong;
import com.apps.utils.BlurTransform;
import com.apps.utils.Constant;
import com.apps.utils.JsonUtils;
import com.apps.utils.RecyclerItemClickListener;
import com.apps.utils.ZProgressHUD;
import com.google.android.gms.ads.AdListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSongByArtist extends Fragment {
	
	/**
	 * Empty until a load succeeds; the search listener and click handling both dereference it.
	 */
	public static AdapterSongList adapterSongList;
	/**
	 * Backing list shared by the adapter, the background load and playIntent; LoadSongs appends to
	 * it in response order.
	 */
	ArrayList<ItemSong> songs;
	RecyclerView songList;
	LinearLayoutManager layoutManager;
	/**
	 * Both are read from the arguments in onCreateView; artistName also sets the action bar title
	 * and forms the request URL.
	 */
	String artistName="", artistImageUrl="";
	ZProgressHUD progressHud;
	SearchView searchView;
	TextView emptyView;
	
	 /**
	  * Linear scan for the first song in songs with this id; an id that is not found yields 0, the
	  * first song.
	  */
	 private int getPosition(String id) {
		 int pos = 0;

			for (int i = 0; i < songs.size(); i++) {
				if (id.equals(songs.get(i).getId())) {
					pos = i;
					break;
				}
			}

			return pos;
	}
	 
	/**
	 * The tapped row is turned into an id through the adapter and back into an index in songs, so
	 * Constant.playPos indexes the same list that is copied into Constant.arrayList_play.
	 * MainActivity receives the title, category, 1-based track number, total count, duration and
	 * large image before the service starts.
	 */
	private void playIntent(int position) {
		Constant.frag = "art";
		// Clearing before addAll replaces any earlier queue instead of appending to it.
		Constant.arrayList_play.clear();
		Constant.arrayList_play.addAll(songs);

		Constant.playPos = getPosition(adapterSongList.getID(position));
		((MainActivity) getActivity()).changeText(songs.get(Constant.playPos)
				.getMp3Name(), songs.get(Constant.playPos).getCategoryName(),
				Constant.playPos + 1, songs.size(),
				songs.get(Constant.playPos).getDuration(), songs.get(Constant.playPos)
						.getImageBig(),"artist");

		Constant.context = getActivity();

		Intent serviceIntent = new Intent(getActivity(), PlayerService.class);
		serviceIntent.setAction("com.apps.onlinemp3.action.ACTION_FIRST");
		getActivity().startService(serviceIntent);
	}

	/**
	 * Each tap increments Constant.adCount, and only every adDisplay-th tap takes the ad branch;
	 * with adDisplay 3, taps 3, 6 and 9 do. If an ad is loaded, playback waits for the ad to close
	 * and a new ad load is requested right after show(). Otherwise, and on all other taps,
	 * playback starts at once.
	 */
	private void showInter(final int position) {
		Constant.adCount++;
		if (Constant.adCount % Constant.adDisplay == 0) {
			
			((MainActivity) getActivity()).interstitialAd
					.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
							playIntent(position);
							super.onAdClosed();
						}
					});
			if (((MainActivity) getActivity()).interstitialAd.isLoaded()) {
				((MainActivity) getActivity()).interstitialAd.show();
				((MainActivity) getActivity()).loadInter();
			} else {
				playIntent(position);
			}

		} else {
			playIntent(position);
		}
	}
	 
	 /**
	  * While the search view is iconified the adapter is re-attached to the list; otherwise each
	  * text change runs the adapter's filter. Returning true marks the change as handled, while
	  * submit returns false and keeps the view's default handling.
	  */
	 SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String s) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(String s) {
				if (searchView.isIconified()) {
					songList.setAdapter(adapterSongList);
					adapterSongList.notifyDataSetChanged();
					
				} else {					
					adapterSongList.getFilter().filter(s);
					adapterSongList.notifyDataSetChanged();
				}
				
				return true;
			}
		};
	 
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_search, menu);

		MenuItemCompat.setShowAsAction(menu.findItem(R.id.menu_search),
				MenuItemCompat.SHOW_AS_ACTION_IF_ROOM
						| MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		// searchView is only assigned here, so the query listener can only fire after the options
		// menu has been created.
		searchView = (SearchView) menu.findItem(R.id.menu_search)
				.getActionView();

		searchView.setOnQueryTextListener(queryListener);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View vi = inflater.inflate(R.layout.activity_song_by_cat, container, false);
		
		emptyView=vi.findViewById(R.id.textView_empty_artist);
		
		ImageView back=vi.findViewById(R.id.imageView_back);
		back.setVisibility(View.VISIBLE);
		
		progressHud=ZProgressHUD.getInstance(getActivity());
		progressHud.setMessage(getResources().getString(R.string.loading));
		progressHud.setSpinnerType(0);
		
		// The arguments are read without a null check, so the fragment must be created with a
		// Bundle holding "artist" and "image".
		artistName=getArguments().getString("artist");
		artistImageUrl = getArguments().getString("image");
		
		((MainActivity) getActivity()).getSupportActionBar()
				.setTitle(artistName);

		Picasso.with(getActivity()).load(artistImageUrl)
				.transform(new BlurTransform(getActivity()))
				.into(new Target() {
					@Override
					public void onPrepareLoad(Drawable placeHolderDrawable) {
					}

					@Override
					public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
					}

					@Override
					public void onBitmapFailed(Drawable errorDrawable) {
					}
				});

		// An adapter over the still-empty list keeps adapterSongList non-null before the load
		// finishes.
		songs=new ArrayList<ItemSong>();
		adapterSongList = new AdapterSongList(getActivity(), songs);
		songList = vi.findViewById(R.id.recyclerView_songbycat);
		layoutManager=new LinearLayoutManager(getActivity());
		songList.setLayoutManager(layoutManager);
		songList.setItemAnimator(new DefaultItemAnimator());
		songList.setHasFixedSize(true);

		// Without a network no load runs, so the progress HUD never shows and the adapter stays
		// empty.
		if (JsonUtils.isNetworkAvailable(getActivity())) {
			// Only spaces are encoded, so "Some Artist" is appended to URL_SONG_BY_ARTIST as
			// "Some%20Artist".
			new LoadSongs().execute(Constant.URL_SONG_BY_ARTIST+artistName.replace(" ", "%20"));
		}
		

		songList.addOnItemTouchListener(new RecyclerItemClickListener(
				getActivity(), new RecyclerItemClickListener.OnItemClickListener() {

					@Override
					public void onItemClick(View view, int position) {
						showInter(position);
					}

				}));
		
		// Without this, onCreateOptionsMenu is not called and the search view is never wired up.
		setHasOptionsMenu(true);
		return vi;
	}
	
	/**
	 * Takes the request URL as its single parameter and reports "1" or "0" to the UI thread.
	 */
	private class LoadSongs extends AsyncTask<String, Void, String> {
		
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the HUD is already showing when the
			// request starts.
			progressHud.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			
			try {
				String result = JsonUtils.getJSONString(params[0]);
				JSONObject main = new JSONObject(result);
				// The response must be an object holding an "ONLINE_MP3" array. getString throws
				// on any missing key, so one bad entry turns the whole load into "0", while
				// entries parsed before it stay in songs.
				JSONArray jsonArray = main.getJSONArray("ONLINE_MP3");

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					String id = obj.getString("id");
					String cat_id = obj.getString("cat_id");
					String cat_name = obj.getString("category_name");
					String artist = obj.getString("mp3_artist");
					String mp3_name = obj.getString("mp3_title");
					String mp3_url = obj.getString("mp3_url");
					String description = obj
							.getString("mp3_description");
					String duration = obj.getString("mp3_duration");
					String image_big = obj.getString("mp3_thumbnail_b")
							.replace(" ", "%20");
					String image_small = obj
							.getString("mp3_thumbnail_s").replace(" ",
									"%20");

					ItemSong objItem = new ItemSong(id, cat_id, cat_name,
							artist, mp3_url, image_big, image_small,
							mp3_name, duration, description);
					songs.add(objItem);
				}
				return "1";

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached only after an exception; every failure collapses into "0".
			return "0";
		}

		@Override
		protected void onPostExecute(String s) {

			showResult(s);
			super.onPostExecute(s);
		}

		/**
		 * On success a new adapter over songs replaces the static one and is attached to the list.
		 * On failure the HUD shows an error and a toast reports no server connection.
		 */
		protected void showResult(String s) {
			if (s.equals("1")) {

				progressHud.dismissWithSuccess(getResources().getString(R.string.success));
				adapterSongList = new AdapterSongList(getActivity(), songs);// Initialize Adapter
				songList.setAdapter(adapterSongList);// Set Adapter
			} else {
				progressHud.dismissWithFailure(getResources().getString(R.string.error));
				Toast.makeText(getActivity(), getResources().getString(R.string.server_no_conn), Toast.LENGTH_SHORT).show();
			}

			// Checked after either branch, so both an empty successful response and a failure with
			// nothing parsed show the empty message.
			if (songs.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		}

	}
	
}
