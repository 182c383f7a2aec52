/*
 * Shows the videos of one category, whose id and title arrive as intent extras, in a list with a
 * banner ad, and opens a player when a row is tapped. JSONParser queues a Volley request for the
 * first page. Its listener runs on the main thread, refills three parallel lists (names,
 * descriptions, ids) that MyAdapter reads by position, and starts one JSONParserSub per remaining
 * page; each of those appends its items to the same lists. The Refresh handler flips a
 * ViewSwitcher to a loading view before a load and back afterwards, and a reload button appears
 * when loading fails.
 */
package com.quanovex.zakirnaik_quanovex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ParseException;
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
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.quanovex.zakirnaik_quanovex.app.AppController;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListActivity extends Activity {
	
	/**
	 * Parallel lists: index i of each describes the same video, so every add or clear must touch
	 * all three together. The adapter and the click listener both index them by row position.
	 */
	public ArrayList<String> video_name = new ArrayList<String>();
	public ArrayList<String> video_description = new ArrayList<String>();
	/**
	 * Holds each item's "url" field, which is passed to the player as the video id and used as a
	 * path segment of the thumbnail URL.
	 */
	public ArrayList<String> video_id = new ArrayList<String>();
	MyAdapter adapter;
	ListView listView;
	ImageButton reload;
	
	/**
	 * Replaced in onCreate by the intent extra, and it then becomes part of every page URL.
	 */
	String category_id = "0";
	String category_name = "";
	
    /**
     * Message codes for Refresh: LOADING moves the switcher to its next child, and PRODUCT_LIST
     * moves it back to the previous one.
     */
    private final int REFRESH_SCREEN_PRODUCT_LIST = 1;
    private final int REFRESH_SCREEN_LOADING = 2;
    public final Handler handler = new Handler();
    
    private ViewSwitcher switcher;

    AppConfig app_config = new AppConfig();

	SearchList search_list = new SearchList();
	
    SimpleCursorAdapter searchSimpleCursorAdapter;
    
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        
    	// Home-as-up arrives in onOptionsItemSelected as android.R.id.home, which closes this
    	// screen; the transparent icon hides the icon beside the title.
    	getActionBar().setDisplayHomeAsUpEnabled(true);
    	getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        AdView mAdView = (AdView) findViewById(R.id.adViewList);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Intent intent = getIntent();
        // Both extras are set by MainActivity.loadPage: category_name becomes the action bar
        // title, and category_id becomes the filter in each page URL.
        category_id = intent.getStringExtra("category_id");
        category_name = intent.getStringExtra("category_name");
        
    	getActionBar().setTitle(category_name);
        reload = (ImageButton) findViewById(R.id.imageButtonListReLoad);
    	listView = (ListView) findViewById(R.id.listViewList);
    	switcher = (ViewSwitcher) findViewById(R.id.viewSwitcherList);

        // Search suggestions adapter
        String[] from = {"productName"};
        int[] to = {android.R.id.text1};
        searchSimpleCursorAdapter = new SimpleCursorAdapter(this,android.R.layout.simple_list_item_1,null,from,to,SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        // to fill list at the time of app load
        new JSONParser().execute();

        // The adapter is set after the first load has started, but the answer still finds it,
        // because Volley delivers it on the main thread only after onCreate returns.
        adapter = new MyAdapter(ListActivity.this);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        
        reload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Reload repeats the first-page load, and its response clears the lists first, so
				// rows are replaced rather than duplicated.
				new JSONParser().execute();
			}
		});
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ListActivity.this, YouTubePlayerActivity.class);
				// Position indexes the parallel lists directly, so it must match the order the
				// adapter shows them in; the video's name is sent under the category_name key.
				intent.putExtra("video_id", video_id.get(position));
	        	intent.putExtra("category_id", category_id);
	        	intent.putExtra("category_name", video_name.get(position));
	            startActivity(intent);
	            overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
			}
		});

	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	getMenuInflater().inflate(R.menu.menu, menu);
    	// Uses the shared menu but hides About, so only Share and Home act on this screen.
    	menu.findItem(R.id.menuAbout).setVisible(false);
    	return super.onCreateOptionsMenu(menu);
    }
	
    @SuppressWarnings("deprecation")
	@Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
    	// Every item returns true, including ones that no case handles.
    	super.onOptionsItemSelected(menuItem);
    	
    	switch (menuItem.getItemId()) {
            case android.R.id.home:
            	 onBackPressed();
                 break;

            case R.id.menuShare:
                // Text share to any app that accepts text/plain, with subject and body taken from
                // AppConfig.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, app_config.getShareTitle());
                sendIntent.putExtra(Intent.EXTRA_TEXT, app_config.getShareText());
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                break;
	
  	        case R.id.menuAbout:
		        startActivity(new Intent(this, AboutActivity.class));
		        overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
	            break;        
	    }
    	
    	return true;
    	
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        }
    
    @Override
    public void onBackPressed() {
    	// Finishes with the reverse of the slide used when this screen opened, so it slides back
    	// down.
    	finish();
        overridePendingTransition(R.anim.abc_slide_in_top, R.anim.abc_slide_out_bottom);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    	}
    
	  /**
	   * Loads the first page. Its background work only builds and queues the request, so
	   * doInBackground returns almost at once and all list updates happen in the Volley callbacks.
	   */
	  public class JSONParser extends AsyncTask<String, Void, String> { 
		  
		    /**
		     * Paging values from the answer's "page" object; the listener uses them to work out
		     * which later offsets to fetch.
		     */
		    int total = 0;
		    int start = 0;
		    int limit = 0;
		    String description = "";
		    
		  	@Override
			protected void onPreExecute() {
	             try {
	            	 // Switches to the loading view before the request is queued; each outcome
	            	 // below sends PRODUCT_LIST to switch back.
	            	 Refresh.sendEmptyMessage(REFRESH_SCREEN_LOADING);
	               } catch (Exception e) {}
				}
			
	  		@Override
		    protected String doInBackground(String... args) { 

			try {

	   	        // The first page always starts at offset 0, and later offsets go to JSONParserSub.
	   	        String url_doinbackground = app_config.getServerURL() + "video_list.php?"+ "category_id="+ category_id +"&start=0";

		        Cache cache = AppController.getInstance().getRequestQueue().getCache();
		        // Marks any cached answer for this URL as fully expired, so a reload fetches from
		        // the server rather than reusing a stale copy.
		        cache.invalidate(url_doinbackground, true);		        
		        
		        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url_doinbackground,
		                null, new Response.Listener<JSONObject>() {
		 
		                    @Override
		                    public void onResponse(JSONObject response) {
		                        try {
		                        	
		                        	// Cleared here, on the main thread where the adapter reads them,
		                        	// so a reload replaces the list.
		                        	video_name.clear();
		                        	video_description.clear();
		                        	video_id.clear();
		                        	// Expected shape:
		                        	// {"page":{"total","start","limit"},"items":[{"name","url","description"}]}.
		                        	// A missing page object or items array jumps to the outer
		                        	// catch and leaves the lists empty, since they were already
		                        	// cleared.
		                        	JSONObject object_page = response.getJSONObject("page");
		                        	total = object_page.getInt("total");
		                        	start = object_page.getInt("start");
		                        	limit = object_page.getInt("limit");
		                            JSONArray jArray = response.getJSONArray("items");
		                            
		                            for (int index = 0; index < jArray.length(); index++) {
		                    	        // A bad item is skipped on its own, and the rest of the
		                    	        // page still loads.
		                    	        try {
		                    	        	JSONObject oneObject = jArray.getJSONObject(index);
		                    	            
		                    	            // Every field is read before any is added, so the lists stay parallel.
		                    	            String name = oneObject.getString("name"), url = oneObject.getString("url");
		                    	            description = oneObject.getString("description");
		                    	            video_name.add(name);
		                    	            video_description.add(description);
		                    	            video_id.add(url);
		                    	            
		                    	        } catch (JSONException e) {
		                    	        	e.printStackTrace();
		                    	        } 
		                            }	                              
		                        } catch (JSONException e) {
		                        	e.printStackTrace();
		                        }

		    			        // Runs even after a parse failure, so the list shows whatever was
		    			        // read, possibly nothing.
		    			        adapter.notifyDataSetChanged();
		    			        reload.setVisibility(View.GONE);
		    			        listView.setVisibility(View.VISIBLE);
		                        try {
		   			        	 Refresh.sendEmptyMessage(REFRESH_SCREEN_PRODUCT_LIST);
		   			           } catch (Exception e) {}
		                        // Fetch the remaining pages
		                        while(total>(start+limit)){
		                        	// Worked example: total 45, start 0 and limit 20 start tasks
		                        	// at offsets 20 and 40, then the loop stops because 45 > 60 is
		                        	// false. Each task runs on its own and appends its page when
		                        	// it finishes.
		                        	new JSONParserSub(start+limit).execute();
		                        	start+=limit;
		                        }
		                    }
		                }, new Response.ErrorListener() {
		 
		                    @Override
		                    public void onErrorResponse(VolleyError error) {
					            // On a network or server error the list is hidden and the reload
					            // button shown, then the switcher returns from the loading view.
					            reload.setVisibility(View.VISIBLE);
					            listView.setVisibility(View.GONE);
	                        try {
		   			        	 Refresh.sendEmptyMessage(REFRESH_SCREEN_PRODUCT_LIST);
		   			           } catch (Exception e) {}
		                    }
		                });
   
		        // Queued on the app-wide Volley queue; the listeners run later on the main thread,
		        // after this method has returned.
		        AppController.getInstance().addToRequestQueue(jsonObjReq);
			} catch (Exception e) {
				e.printStackTrace();
				// This runs on the worker thread; views and the toast are touched on the main thread.
				runOnUiThread(new Runnable() {
				public void run() {
	            reload.setVisibility(View.VISIBLE);
	            listView.setVisibility(View.GONE);
	            try {
		        	 Refresh.sendEmptyMessage(REFRESH_SCREEN_PRODUCT_LIST);
		           } catch (Exception e2) {}
	            Toast.makeText(getApplicationContext(), "Could not connect to server", Toast.LENGTH_SHORT).show();
				}
				});
			}
		    	// The return value is not used by onPostExecute.
		    	return "1";
		    }
	  		
		  	@Override
		    protected void onPostExecute(String result) {
		  		// Runs right after the request is queued and before its answer, so this refresh
		  		// normally shows no new rows.
		  		adapter.notifyDataSetChanged();
		    }
	    }
	  
	/**
	 * Fetches one later page with a blocking HTTP call, then appends its items to the shared lists.
	 */
	public class JSONParserSub extends AsyncTask<String, Void, String> {

		/**
		 * Offset of the page this task fetches, passed in by the first-page listener.
		 */
		int start = 0;
		/**
		 * Raw response body. onPostExecute parses this field, not its own result parameter, which
		 * is always "1".
		 */
		String result = "";
		String description = "";

		public JSONParserSub(int offset) {
			start = offset;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... args) {

			InputStream inputStream = null;
			try {

				// Blocking call, made on the AsyncTask worker thread rather than the main thread.
				HttpClient httpClient = new DefaultHttpClient();

				String url_doinbackground = app_config.getServerURL()
						+ "video_list.php?" + "category_id=" + category_id
						+ "&start=" + start;

				// Same URL as the first page but with this task's offset, sent as a POST with the
				// parameters in the query string.
				HttpPost httpPost = new HttpPost(url_doinbackground);
				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();
				inputStream = httpEntity.getContent();

				try {

					BufferedReader reader = new BufferedReader(
							new InputStreamReader(inputStream, "UTF-8"));
					StringBuilder sb = new StringBuilder();

					String line = null;
					// Rebuilds the body line by line, adding newlines back; JSON parsing ignores
					// them.
					while ((line = reader.readLine()) != null)
						sb.append(line + "\n");

					inputStream.close();
					// If reading fails, result stays empty, the JSONObject constructor in
					// onPostExecute throws, and this page adds nothing.
					result = sb.toString();

				} catch (Exception e) {
				}
				// Closes the page's connection, read or not.
				httpClient.getConnectionManager().shutdown();

			} catch (Exception e) {

			}
			// If the connection fails, result stays empty and onPostExecute skips the page without
			// any message.
			return "1";
		}

		@Override
		protected void onPostExecute(String result) {

			// The items are appended here, on the main thread, where the adapter reads the lists.
			JSONObject jObject;
			try {
				// Only the items array is read; this page's own paging values are not used.
				jObject = new JSONObject(this.result);

				JSONArray jArray = jObject.getJSONArray("items");
				for (int index = 0; index < jArray.length(); index++) {
					try {
						JSONObject oneObject = jArray.getJSONObject(index);

						String name = oneObject.getString("name"), url = oneObject.getString("url");
						description = oneObject.getString("description");
						video_name.add(name);
						video_description.add(description);
                	    video_id.add(url);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			} catch (JSONException | ParseException e) {
			}

			// Refreshes the rows even when nothing was added.
			adapter.notifyDataSetChanged();

		}
	}
	  
	/**
	 * Created as a field during construction on the main thread, so its messages are handled there
	 * and it exists before onCreate starts the first load. With a ViewSwitcher's two views, each
	 * call shows the other view.
	 */
	Handler Refresh = new Handler() {
			@Override
			public void handleMessage(Message msg) {
	            switch (msg.what){
	            case REFRESH_SCREEN_PRODUCT_LIST:
	            	switcher.showPrevious();
	                break;
	            case REFRESH_SCREEN_LOADING:
	            	switcher.showNext();
	                break;
	            }
			}
	};   
	
	  /**
	   * Row adapter over the parallel lists. Its count follows video_name, so the other two lists
	   * must be at least as long.
	   */
	  public class MyAdapter extends BaseAdapter {

	    	private Context context;
	    	private LayoutInflater layoutInflater;
	    	final int NumberOfItem = 0;
	    	AppConfig app_config = new AppConfig();
	    	
	    	MyAdapter(Context context) {
	  	      	this.context = context;
	  	      	layoutInflater = LayoutInflater.from(this.context);
	  	    } 
	    	
			@Override
			public int getCount() {
				return video_name.size();
			}
	
			@Override
			public Object getItem(int arg0) {
		        return video_name.get(arg0);
			}
	
			@Override
			public long getItemId(int arg0) {
				return arg0;
			}
			
		    @Override
		    public View getView(int position, View convertView, ViewGroup parent) {
		    	
		    	// Reuses the recycled row when the list passes one, and inflates list_row only for
		    	// new rows.
		    	View convertViewSub = convertView;
		    	
		    	if (convertViewSub == null) {
		    		convertViewSub = layoutInflater.inflate( R.layout.list_row, null);
		    	}
		    	
		    	try {

		    	    ImageView image = (ImageView) convertViewSub.findViewById(R.id.imageViewSigleListImage);
		    	    // Resets the image first, so a recycled row does not keep the previous video's
		    	    // thumbnail while Glide loads this one.
		    	    image.setImageResource(R.drawable.error);
		    	    // The thumbnail URL is getYoutubeImageURL(), plus the stored id, plus
		    	    // "/default.jpg". The error drawable stands in while loading and on failure.
		    	    Glide.with(image.getContext()) .load(app_config.getYoutubeImageURL() + video_id.get(position) + "/default.jpg").placeholder(R.drawable.error).error(R.drawable.error).into(image);
		    	    
		    		TextView textViewTitle = (TextView) convertViewSub.findViewById(R.id.textViewTitle);
		    	    // The title is decoded from HTML and flattened to plain text, while the
		    	    // description keeps its styled spans.
		    	    textViewTitle.setText(Html.fromHtml(video_name.get(position)).toString());

		    		TextView textViewSub = (TextView) convertViewSub.findViewById(R.id.textViewSub);
		    	    textViewSub.setText(Html.fromHtml(video_description.get(position)));
		    	              
		    	} catch (Exception e) {
	    		}
		    	
		        // Any failure while filling a row is swallowed, and the row is returned as far as
		        // it was filled.
		        return convertViewSub;
		    }
	    }

}
