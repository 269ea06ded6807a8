/*
 * Sets up the now-playing bar, loads an interstitial ad, and on first creation adds the song-list
 * fragment. The fragment gets the launch extras as its arguments. The interstitial is public and
 * loadInter loads whichever instance the field holds at the time. changeText fills the bar.
 */
package com.apps.zawamilchelat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

/**
 * Shows the songs of the artist named by the "artist" extra, else those of the category "cid",
 * above a now-playing bar.
 */
public class MainActivity extends AppCompatActivity {

	public InterstitialAd interstitialAd;
	TextView textName, textCategory, textPlace, textDuration;
	ImageView imageBig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		textName = findViewById(R.id.textView_play_name);
		textCategory = findViewById(R.id.textView_play_cat);
		textPlace = findViewById(R.id.textView_play_place);
		textDuration = findViewById(R.id.textView_play_duration);
		imageBig = findViewById(R.id.imageView_play_big);

		interstitialAd = new InterstitialAd(this);
		loadInter();

		// On recreation the fragment manager restores the earlier fragment, so adding again here
		// would stack a second list.
		if (savedInstanceState == null) {
			// The presence of an "artist" extra chooses the artist list; any other launch uses the
			// category list.
			Fragment fragment = getIntent().hasExtra("artist") ? new FragmentSongByArtist()
					: new FragmentSongByCat();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.frame_container, fragment)
					.commit();
		}
	}

	public void loadInter() {
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Fills the now-playing bar with the song at place position of total.
	 */
	public void changeText(String name, String category, int position, int total,
			String duration, String image, String from) {
		textName.setText(name);
		textCategory.setText(category);
		// The place text is position then total, so 2 and 3 show "2/3".
		textPlace.setText(position + "/" + total);
		textDuration.setText(duration);
		// Picasso loads the big image into the bar in the background.
		Picasso.with(this).load(image).into(imageBig);
	}
}
