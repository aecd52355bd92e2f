/*
 * Lists the saved tracks from DatabaseTrackerHandler with their title, artist and embedded cover
 * art, and returns a pick to the activity that started it. Tapping a row stores its index through
 * SharedPreferencesHelper.setCountSongs and finishes with result code 1000; back finishes without
 * setting a result. An interstitial ad is requested at creation and shown only if it has already
 * loaded, checked at creation and again on back. Volume keys change the volume directly, and other
 * keys go to default dispatch, where onKeyDown reports every key as handled.
 */
package com.cylevel.vmediaplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbetra.shuffler.utils.DatabaseTrackerHandler;
import com.zenbetra.shuffler.utils.SharedPreferencesHelper;
import com.zenbetra.shuffler.utils.TrackList;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.vaiuugroup.vmediaplayer.R;

import java.util.Vector;

public class PlaylistAcitivty extends Activity
{
	private InterstitialAd mInterstitial;
	private ListView list_songs;
	private Context mContext;
	MyBaseAdapter mMyBaseAdapter;
	AudioManager myAudioManager;
	DatabaseTrackerHandler mDatabaseTrackerHandler = null;

	public Vector<TrackList> trackLists = new Vector<TrackList>();

	Vector<TrackList> ListSavesongsList = new Vector<TrackList>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.playlist);

		mContext = this;

		myAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		mDatabaseTrackerHandler = new DatabaseTrackerHandler(mContext);

		trackLists.removeAllElements();
		// The database list replaces the empty field vector, and the adapter below points
		// ListSavesongsList at the same vector, so both fields share it.
		trackLists = mDatabaseTrackerHandler.getAllTrackList();

		list_songs = (ListView) findViewById(R.id.list_songs);
		mMyBaseAdapter = new MyBaseAdapter(mContext, trackLists);
		list_songs.setAdapter(mMyBaseAdapter);

		mMyBaseAdapter.notifyDataSetChanged();

		mInterstitial = new InterstitialAd(this);
		mInterstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.build();

		// Loading runs in the background, so the display call right after shows the ad only if it
		// has already loaded; otherwise nothing is shown.
		mInterstitial.loadAd(adRequest);
		displayInterstitial();
	}

	public void displayInterstitial()
	{
		if (mInterstitial.isLoaded())
		{
			mInterstitial.show();
		}
	}

	public class MyBaseAdapter extends BaseAdapter
	{

		Context context;
		LayoutInflater inflater;

		public MyBaseAdapter(Context context, Vector<TrackList> mListSavesongsList)
		{
			// Clears the outer field's old vector, then points that field at the given one; the
			// adapter reads every row through that outer field.
			ListSavesongsList.removeAllElements();
			ListSavesongsList = mListSavesongsList;
			this.context = context;
			inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount()
		{
			return ListSavesongsList.size();
		}

		@Override
		public TrackList getItem(int position)
		{
			return ListSavesongsList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			MyViewHolder mViewHolder;

			// A row is inflated only when there is no recycled view, and its child views are
			// cached in a holder stored in the tag for later reuse.
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.playlist_item, null);
				mViewHolder = new MyViewHolder();
				convertView.setTag(mViewHolder);
				mViewHolder.suffer_mainImg = (ImageView) convertView.findViewById(R.id.suffer_mainImg);
				mViewHolder.suffer_songs = (TextView) convertView.findViewById(R.id.suffer_songs);
				mViewHolder.suffer_artist_text = (TextView) convertView.findViewById(R.id.suffer_artist_text);

			}
			else
			{
				mViewHolder = (MyViewHolder) convertView.getTag();
			}

			TrackList track = ListSavesongsList.elementAt(position);
			mViewHolder.suffer_songs.setText(track.getTrackName());
			mViewHolder.suffer_artist_text.setText(track.getTrackArist());

			// Cover art is read from the file each time a row is bound. If that throws, the row
			// keeps whatever image its view already had.
			try
			{
				mViewHolder.suffer_mainImg.setImageBitmap(getBimBitmap(track
						.getTrackPath()));
			}
			catch (Exception ex)
			{

			}

			// remember the picked song and return to the player
			convertView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					SharedPreferencesHelper.setCountSongs(mContext, "" + position);
					PlaylistAcitivty.this.setResult(1000);
					finish();
				}
			});

			return convertView;
		}

		private class MyViewHolder
		{
			ImageView suffer_mainImg;
			TextView suffer_songs, suffer_artist_text;

		}

	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	public Bitmap getBimBitmap(String pathSongs)
	{
		Bitmap bitmap;

		try
		{

			MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
			metaRetriver.setDataSource(pathSongs);
			byte[] art = metaRetriver.getEmbeddedPicture();
			// The retriever is released before decoding, since only the returned bytes are needed.
			metaRetriver.release();

			// Tracks with no embedded picture, or files that fail to open, show the launcher icon
			// instead.
			if (art != null)
			{
				bitmap = BitmapFactory.decodeByteArray(art, 0, art.length);
			}
			else
			{
				bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_launcher))
						.getBitmap();
			}
		}
		catch (Exception ex)
		{
			bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_launcher))
					.getBitmap();

		}

		return bitmap;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		// Both branches return true, so every key reaching this method is reported handled and not
		// passed on.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
		{
			return true;
		}

		return true;

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{

		int action = event.getAction();
		int keyCode = event.getKeyCode();
		switch (keyCode)
		{
		// Volume keys act on the press only but are consumed on release too, so default dispatch
		// never sees them. FLAG_SHOW_UI shows the system volume panel.
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (action == KeyEvent.ACTION_DOWN)
			{
				myAudioManager.adjustVolume(AudioManager.ADJUST_RAISE,
						AudioManager.FLAG_SHOW_UI);
			}
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (action == KeyEvent.ACTION_DOWN)
			{
				myAudioManager.adjustVolume(AudioManager.ADJUST_LOWER,
						AudioManager.FLAG_SHOW_UI);
			}
			return true;
		case KeyEvent.KEYCODE_BACK:
			// No result is set, so the caller gets RESULT_CANCELED. Only the press acts; the
			// release is consumed.
			if (action == KeyEvent.ACTION_DOWN)
			{
				// One more chance to show the interstitial before leaving.
				displayInterstitial();
				finish();
			}
			return true;

		default:
			return super.dispatchKeyEvent(event);
		}

	}

}
