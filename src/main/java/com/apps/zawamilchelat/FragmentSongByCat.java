/*
 * Lists the songs of one category, given by the "cid" and "cname" arguments, lets the user filter
 * them through the search view and starts playback when a row is tapped. onCreateView sets up the
 * RecyclerView and, if a network is available, LoadSongs fetches the category JSON on a background
 * thread, appends to songs and attaches a new adapter. Taps pass through showInter's ad counter to
 * playIntent, which copies songs into Constant.arrayList_play, sets Constant.playPos and starts
 * PlayerService with the "cat" source marker.
 */
package com.apps.zawamilchelat;

import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.apps.adapter.AdapterSongList;
import com.apps.item.ItemSong;
import com.apps.utils.Constant;
import com.apps.utils.JsonUtils;
import com.apps.utils.RecyclerItemClickListener;
import com.apps.utils.ZProgressHUD;
import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSongByCat extends Fragment {
	
	/**
	 * Empty until a load succeeds; search and item clicks both dereference it.
	 */
	public static AdapterSongList adapterSongList;
	/**
	 * The full result list in response order; the adapter, LoadSongs and playIntent all use this
	 * same instance.
	 */
	ArrayList<ItemSong> songs;
	RecyclerView songList;
	LinearLayoutManager layoutManager;
	String categoryId="", categoryName="";
	ZProgressHUD progressHud;
	SearchView searchView;
	TextView emptyView;
	
	 /**
	  * Returns the index of the first song whose id matches, or 0 when none matches.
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
	 * Maps the adapter row back to an index in songs through its id, so the position stored in
	 * Constant.playPos matches the queue copied from songs. "cat" is used both as Constant.frag
	 * and as the source tag passed to changeText.
	 */
	private void playIntent(int position) {
		Constant.frag = "cat";
		Constant.arrayList_play.clear();
		Constant.arrayList_play.addAll(songs);

		Constant.playPos = getPosition(adapterSongList.getID(position));
		((MainActivity) getActivity()).changeText(songs.get(Constant.playPos)
				.getMp3Name(), songs.get(Constant.playPos).getCategoryName(),
				Constant.playPos + 1, songs.size(),
				songs.get(Constant.playPos).getDuration(), songs.get(Constant.playPos)
						.getImageBig(),"cat");

		Constant.context = getActivity();

		Intent serviceIntent = new Intent(getActivity(), PlayerService.class);
		serviceIntent.setAction("com.apps.onlinemp3.action.ACTION_FIRST");
		getActivity().startService(serviceIntent);
	}

	/**
	 * Every adDisplay-th tap, counted in the shared Constant.adCount, shows a loaded interstitial
	 * and defers playback to onAdClosed. If no ad is loaded, or the count is not a multiple, the
	 * song plays immediately.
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
			// show() is followed by loadInter() so that a fresh ad is being fetched for the next
			// qualifying tap.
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
	 * Iconified means search is closed, so the adapter is set back on the list; open search
	 * filters the adapter on every keystroke.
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
		// The listener needs searchView, which exists only after the menu is inflated here.
		searchView = (SearchView) menu.findItem(R.id.menu_search)
				.getActionView();

		searchView.setOnQueryTextListener(queryListener);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View vi = inflater.inflate(R.layout.activity_song_by_cat, container, false);
		
		progressHud=ZProgressHUD.getInstance(getActivity());
		progressHud.setMessage(getResources().getString(R.string.loading));
		progressHud.setSpinnerType(0);
		
		// The Bundle must contain "cid" and "cname"; there is no fallback if it is missing.
		categoryId=getArguments().getString("cid");
		categoryName=getArguments().getString("cname");
		((MainActivity) getActivity()).getSupportActionBar().setTitle(categoryName);
		
		emptyView=vi.findViewById(R.id.textView_empty_artist);
		
		songs=new ArrayList<ItemSong>();
		// Created early so search and clicks have an adapter before the load completes.
		adapterSongList = new AdapterSongList(getActivity(), songs);
		songList = vi.findViewById(R.id.recyclerView_songbycat);
		layoutManager=new LinearLayoutManager(getActivity());
		songList.setLayoutManager(layoutManager);
		songList.setItemAnimator(new DefaultItemAnimator());
		songList.setHasFixedSize(true);

		// With no network, nothing is fetched and the adapter stays empty.
		if (JsonUtils.isNetworkAvailable(getActivity())) {
			// The category id is appended to URL_SONG_BY_CAT as is, without encoding.
			new LoadSongs().execute(Constant.URL_SONG_BY_CAT+categoryId);
		}

		songList.addOnItemTouchListener(new RecyclerItemClickListener(
				getActivity(), new RecyclerItemClickListener.OnItemClickListener() {

					@Override
					public void onItemClick(View view, int position) {
						showInter(position);
					}

				}));
		
		// Enables the options menu callback that creates the search view.
		setHasOptionsMenu(true);
		return vi;
	}
	
	private class LoadSongs extends AsyncTask<String, Void, String> {
		
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the background work starts.
			progressHud.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			
			try {
				String result = JsonUtils.getJSONString(params[0]);
				JSONObject main = new JSONObject(result);
				// Any missing key or a malformed response throws and ends the loop, yielding "0";
				// songs already added remain in the list.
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
					// Spaces in thumbnail URLs are replaced with %20.
					String image_big = obj.getString("mp3_thumbnail_b")
							.replace(" ", "%20");
					String image_small = obj
							.getString("mp3_thumbnail_s").replace(" ",
									"%20");

					ItemSong objItem = new ItemSong(id, cat_id, cat_name,
							artist, mp3_url, image_big, image_small,
							mp3_name, duration, description);
					// Items are added from the background thread to the same list the adapter
					// holds.
					songs.add(objItem);
				}
				return "1";

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "0";
		}

		@Override
		protected void onPostExecute(String s) {

			showResult(s);
			super.onPostExecute(s);
		}

		protected void showResult(String s) {
			// Only the exact string "1" counts as success and causes a new adapter to be attached.
			if (s.equals("1")) {

				progressHud.dismissWithSuccess(getResources().getString(R.string.success));
				adapterSongList = new AdapterSongList(getActivity(), songs);// Initialize Adapter
				songList.setAdapter(adapterSongList);// Set Adapter
			} else {
				progressHud.dismissWithFailure(getResources().getString(R.string.error));
				Toast.makeText(getActivity(), getResources().getString(R.string.server_no_conn), Toast.LENGTH_SHORT).show();
			}

			// Runs for both outcomes, so the empty text depends only on whether anything was
			// parsed.
			if (songs.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		}

	}
	
}
