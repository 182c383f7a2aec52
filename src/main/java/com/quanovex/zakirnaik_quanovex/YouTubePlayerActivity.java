/*
 * Plays a YouTube video named in the launching intent and lists videos fetched from the server,
 * and tapping a row switches the player and title to that video. onCreate reads the extras, starts
 * player initialization and runs a JSONParser task, which queues a Volley request. The request
 * callbacks refill three index-aligned lists, refresh the adapter and post messages to the Refresh
 * handler, which flips the ViewSwitcher between its loading and list views. The static
 * YOUTUBE_VIDEO_CODE and the youTubePlayer field link list taps to the player, which is only
 * usable once onInitializationSuccess has stored it.
 */
package com.quanovex.zakirnaik_quanovex;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.quanovex.zakirnaik_quanovex.app.AppController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YouTubePlayerActivity extends YouTubeBaseActivity implements 
													YouTubePlayer.OnInitializedListener{

	/**
	 * Id of the video to play. It is set from the intent and on each row tap, and read when the
	 * player finishes initializing.
	 */
	public static String YOUTUBE_VIDEO_CODE;
	private static final int RECOVERY_DIALOG_REQUEST = 1;
	private ViewSwitcher switcher;
	/**
	 * Message codes for Refresh. LOADING calls showNext and PRODUCT_LIST calls showPrevious, so
	 * each fetch sends one of each to land back on the list view.
	 */
	private final int REFRESH_SCREEN_PRODUCT_LIST = 1;
	private final int REFRESH_SCREEN_LOADING = 2;
	private YouTubePlayerView youTubeView;
	String category_id = "0";
	String video_title = "";
	/**
	 * Parallel lists: index i in all three describes the same video, and the adapter reads them by
	 * row position.
	 */
	public ArrayList<String> video_name = new ArrayList<String>();
	public ArrayList<String> video_description = new ArrayList<String>();
	public ArrayList<String> video_id = new ArrayList<String>();
	public final Handler handler = new Handler();
	ListView listView;
	ImageButton reload;
	public ProgressDialog mProgressDialog;
	AppConfig app_config = new AppConfig();
	SearchList search_list = new SearchList();
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_you_tube_player);
		AdView mAdView = (AdView) this.findViewById(R.id.adViewYouTubePlayer);
		AdRequest adRequest = new AdRequest.Builder()
			.build();
		mAdView.loadAd(adRequest);
		
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		
		Intent intent = getIntent();
		// getStringExtra returns null when the launching intent lacks the extra.
		YOUTUBE_VIDEO_CODE = intent.getStringExtra("video_id");
		category_id = intent.getStringExtra("category_id");
		video_title = intent.getStringExtra("category_name");
		this.getActionBar().setTitle(video_title);
		youTubeView = (YouTubePlayerView)findViewById(R.id.youtubeView);
		reload = (ImageButton)findViewById(R.id.imageButtonYoutubePlayerReLoad);
		listView = (ListView) findViewById(R.id.listViewYouTubePlayer);
		switcher = (ViewSwitcher)findViewById(R.id.viewSwitcherYouTubePlayer);
		// Initialization is asynchronous and reports back through onInitializationSuccess or
		// onInitializationFailure on this activity.
		youTubeView.initialize("YOUR_YOUTUBE_API_KEY", this);
		new JSONParser().execute();
		adapter = new MyAdapter(this);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		// The reload button is made visible only after a failed fetch, and a tap starts a complete
		// new fetch.
		reload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new JSONParser().execute();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes video_id and video_name, which stay aligned because
				// onResponse adds to all three lists together.
				YOUTUBE_VIDEO_CODE = video_id.get(position);
				video_title = video_name.get(position);
				// youTubePlayer is assigned in onInitializationSuccess; until then the player
				// loads YOUTUBE_VIDEO_CODE when it initializes.
				if (youTubePlayer != null) youTubePlayer.loadVideo(YOUTUBE_VIDEO_CODE);
				getActionBar().setTitle(video_title);
			}
		});
	}

	YouTubePlayer youTubePlayer;
	
  /**
   * Exposes video_name as the row count, so every position it hands to getView is valid for all
   * three lists.
   */
  public class MyAdapter extends BaseAdapter {
		final int NumberOfItem = 0;
		private LayoutInflater layoutInflater;
		private Context context;
		AppConfig app_config = new AppConfig();

		MyAdapter(Context c) {
			context = c;
			layoutInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return video_name.size();
		}

		public Object getItem(int position) {
			return video_name.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled row skips inflation, so every view in it is set again below.
				convertView = layoutInflater.inflate(R.layout.list_row, null);
			}

			try {
				ImageView imageView = (ImageView) convertView.findViewById(R.id.imageViewSigleListImage); 
				// Resets the image first so a recycled row does not keep the previous video's
				// thumbnail while Glide loads.
				imageView.setImageResource(R.drawable.error);
				Glide.with(imageView.getContext())
						.load(app_config.getYoutubeImageURL() + video_id.get(position) + "/default.jpg")
						.placeholder(R.drawable.error)
						.error(R.drawable.error)
						.into(imageView);

				TextView textView_title = (TextView) convertView.findViewById(R.id.textViewTitle);
				// Html.fromHtml decodes entities, so "Q &amp; A" becomes "Q & A". The title is
				// flattened to plain text, while the description keeps any styling spans.
				textView_title.setText(Html.fromHtml(video_name.get(position)).toString());
				
				TextView textView_description = (TextView) convertView.findViewById(R.id.textViewSub);
				textView_description.setText(Html.fromHtml(video_description.get(position)));
				
			} catch (Exception e) {
				
			}
			return convertView;
		}
	}
	MyAdapter adapter;
	/**For Menu**/
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        // About is hidden on this screen, leaving only share and the up arrow.
        menu.findItem(R.id.menuAbout).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, including ones no case handles.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.menuShare:
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, app_config.getShareTitle());
			intent.putExtra(Intent.EXTRA_TEXT, app_config.getShareText());
			startActivity(intent);
			break;
		case R.id.menuAbout:
			startActivity(new Intent(this, AboutActivity.class));
			overridePendingTransition(R.anim.abc_slide_in_bottom,
					R.anim.abc_slide_out_top);
			break;

		// The action bar up arrow closes this screen.
		case android.R.id.home:
			this.onBackPressed();
			break;
		default:
			break;
		}
		return true;
	}

	// ************** Override Methods for YouTube ***************
	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult errorReason) {
		// A recoverable error shows the library's dialog, whose outcome returns to
		// onActivityResult under RECOVERY_DIALOG_REQUEST. Any other error shows a toast built from
		// the error_player format string.
		if (errorReason.isUserRecoverableError()) {
			errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
		} else {
			String errorMessage = String.format(getString(R.string.error_player), errorReason.toString());
			Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		// On restore the player keeps its own state, so the video is not reloaded; list taps use
		// youTubePlayer either way.
		youTubePlayer = player;
		if(!wasRestored) {
			player.loadVideo(YOUTUBE_VIDEO_CODE);
			player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Retry player initialization when the recovery dialog returns
		if (requestCode == RECOVERY_DIALOG_REQUEST) {
			// Initialization is retried whatever result code the dialog returned.
			getYouTubePlayerProvider().initialize("YOUR_YOUTUBE_API_KEY", this);
		}
	}
	
    private YouTubePlayer.Provider getYouTubePlayerProvider() {
        // YouTubePlayerView implements YouTubePlayer.Provider, so the view itself serves as the
        // provider.
        return (YouTubePlayerView) findViewById(R.id.youtubeView);
    }
    
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    public void onBackPressed() 
    {
	    // Closes the activity directly instead of calling the superclass.
	    finish();
    }
    
    protected void onPause() {
        super.onPause();
    }
    
    /**
     * The task only queues the Volley request. doInBackground returns once the request is queued,
     * so onPostExecute runs before the response arrives and the list work is done in the Volley
     * callbacks.
     */
    public class JSONParser extends AsyncTask<String, Void, String> {

		String result = "";
		boolean action = false;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try{
				// onPreExecute runs on the main thread, so this switches to the loading view
				// before the request is queued.
				Refresh.sendEmptyMessage(REFRESH_SCREEN_LOADING);
			}catch (Exception e) {}
		}
		
		@Override
		protected String doInBackground(String... params) {

			try {
				String url = app_config.getServerURL()  + "latest_video.php";
	            // Fully expires any cached copy of this URL so a reload fetches fresh data rather
	            // than replaying the cache.
	            AppController.getInstance().getRequestQueue().getCache().invalidate(url, true);
				JsonArrayRequest movieReq = new JsonArrayRequest(url,
	                new Response.Listener<JSONArray>() {
	                    @Override
	                    public void onResponse(JSONArray response) {
	                        // Cleared here, on the main thread where the adapter reads them, so a
	                        // reload replaces the list rather than appending to it.
	                        video_name.clear();
	                        video_description.clear();
	                        video_id.clear();
	                        for (int i = 0; i < response.length(); i++) {
	                            try {
	                                JSONObject obj = response.getJSONObject(i);
	                                // All three getString calls run before any add. An element
	                                // missing name, description or url throws here and is skipped
	                                // entirely, which keeps the three lists aligned.
	                                String name = obj.getString("name"), description = obj.getString("description"), url = obj.getString("url");
	                                video_name.add(name);
	                                video_description.add(description);
	                                video_id.add(url);
	                            } catch (JSONException e) {
	                                e.printStackTrace();
	                            }
	                        }
	                        adapter.notifyDataSetChanged();
	                        // On success the reload button is hidden and the list shown, then the
	                        // switcher steps back from the loading view.
	                        reload.setVisibility(View.GONE);
	                        listView.setVisibility(View.VISIBLE);
	                        try{
	                        	Refresh.sendEmptyMessage(REFRESH_SCREEN_PRODUCT_LIST);
	            			}catch (Exception e) {}
	                    }
	                }, new Response.ErrorListener() {
	                    @Override
	                    public void onErrorResponse(VolleyError error) {
	                    	// On a network or parse error the list is hidden and the reload button
	                    	// offered, and the switcher still leaves the loading view.
	                    	reload.setVisibility(View.VISIBLE);
	                    	listView.setVisibility(View.GONE);
	                        try{
	                        	Refresh.sendEmptyMessage(REFRESH_SCREEN_PRODUCT_LIST);
	            			}catch (Exception e) {}
	                    }
	                });
				AppController.getInstance().addToRequestQueue(movieReq);
			} catch (Exception e) {
				e.printStackTrace();
				// This runs on the worker thread; views and the toast are touched on the main thread.
				runOnUiThread(new Runnable() {
				public void run() {
            	reload.setVisibility(View.VISIBLE);
            	listView.setVisibility(View.GONE);
                try{
                	Refresh.sendEmptyMessage(REFRESH_SCREEN_PRODUCT_LIST);
				}catch (Exception ee) {}
            	Toast.makeText(getApplicationContext(), "Could not connect to server", Toast.LENGTH_SHORT).show();
				}
				});
			}
			// The returned value is not used, since onPostExecute ignores its argument.
			return "1";
		}
		@Override
		protected void onPostExecute(String result){}
    }
    
    /**
     * A Handler built with no looper binds to the thread running this field initializer, the
     * activity's main thread, so handleMessage may touch the switcher.
     */
    Handler Refresh = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes other than the two refresh constants are ignored.
            switch (msg.what) {
		    	case REFRESH_SCREEN_PRODUCT_LIST:
		    		switcher.showPrevious();
		    		break;
		    	case REFRESH_SCREEN_LOADING:
		    		switcher.showNext();
		    		break;
            }
        }
    };
}
