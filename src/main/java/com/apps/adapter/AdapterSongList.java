/*
 * Shows songs as rows and narrows them by title. Rows always read from filteredArrayList, which
 * starts as the same list object as arrayList. The filter scans the full arrayList, builds a new
 * list of matches and swaps it into filteredArrayList, then redraws. Positions given to
 * onBindViewHolder and getID therefore index the list currently shown, not the full one.
 */
package com.apps.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.item.ItemSong;
import com.apps.zawamilchelat.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Rows of songs (title, artist, small thumbnail); the filter keeps the songs whose title holds
 * the text, whatever its case.
 */
public class AdapterSongList extends RecyclerView.Adapter<AdapterSongList.MyViewHolder>
		implements Filterable {

	private Context context;
	/**
	 * The full source list; every filter pass searches all of it, so a narrower search never
	 * depends on an earlier one.
	 */
	private ArrayList<ItemSong> arrayList;
	private ArrayList<ItemSong> filteredArrayList;

	public AdapterSongList(Context context, ArrayList<ItemSong> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
		this.filteredArrayList = arrayList;
	}

	class MyViewHolder extends RecyclerView.ViewHolder {
		TextView textView_name, textView_artist;
		ImageView imageView;

		MyViewHolder(View view) {
			super(view);
			textView_name = view.findViewById(R.id.textView_song_name);
			textView_artist = view.findViewById(R.id.textView_song_artist);
			imageView = view.findViewById(R.id.imageView_song);
		}
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.row_song, parent,
				false));
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		// Position counts rows of the shown list, so after a search it is not the song's place in
		// arrayList.
		ItemSong song = filteredArrayList.get(position);
		holder.textView_name.setText(song.getMp3Name());
		holder.textView_artist.setText(song.getArtist());
		Picasso.with(context).load(song.getImageSmall()).into(holder.imageView);
	}

	@Override
	public int getItemCount() {
		return filteredArrayList.size();
	}

	/**
	 * Maps a shown row to its song id; after searching "wind" among Night Road, Mountain Call and
	 * Desert Wind, position 0 gives Desert Wind's id.
	 */
	public String getID(int position) {
		return filteredArrayList.get(position).getId();
	}

	/**
	 * One filter for the adapter, so that its results come back in the order typed.
	 */
	private Filter filter = new Filter() {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Both sides are lowercased, so "WIND" becomes "wind" and matches "Desert Wind". An
			// empty text is contained in every title, so it restores all songs.
			String text = constraint.toString().toLowerCase();
			ArrayList<ItemSong> found = new ArrayList<ItemSong>();
			for (ItemSong song : arrayList) {
				if (song.getMp3Name().toLowerCase().contains(text)) {
					found.add(song);
				}
			}
			FilterResults results = new FilterResults();
			results.values = found;
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// The shown list is replaced whole by the new matches list, and notifyDataSetChanged
			// rebinds every row against it.
			filteredArrayList = (ArrayList<ItemSong>) results.values;
			notifyDataSetChanged();
		}
	};

	@Override
	public Filter getFilter() {
		return filter;
	}
}
