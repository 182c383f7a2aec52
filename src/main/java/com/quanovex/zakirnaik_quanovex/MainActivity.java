/*
 * Shows the category grid that leads to the video lists, with a banner ad and an interstitial ad
 * shown before navigating when one is loaded. JSONParser queues a Volley request for the
 * categories. Its listener runs on the main thread and refills three static parallel lists (ids,
 * names, image names) that MyAdapter renders. Tapping a cell records its position in aPosition,
 * then either shows the interstitial, whose close callback calls loadPage, or calls loadPage
 * directly. loadPage opens ListActivity for that category and resets aPosition, while the Refresh
 * handler flips a ViewSwitcher between the loading view and the content.
 */
package com.quanovex.zakirnaik_quanovex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonArrayRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.quanovex.zakirnaik_quanovex.app.AppController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
	
	/**
	 * Static, so the lists outlive this activity instance and are shared by any others. Every load
	 * clears and refills all three together, keeping index i on one category.
	 */
	public static ArrayList<String> category_id = new ArrayList<String>();
	public static ArrayList<String> category_image = new ArrayList<String>();
	public static ArrayList<String> category_name = new ArrayList<String>();
	MyAdapter adapter;
	GridView gridView;
	ImageButton share;
	ImageButton about;
    ImageButton reload;
    ImageButton search;

	ArrayAdapter<String> arrayAttributeAdapter;
    
    private final int REFRESH_SCREEN_PRODUCT_LIST = 1;
    private final int REFRESH_SCREEN_LOADING = 2;
    
    private ViewSwitcher switcher;

    AppConfig app_config = new AppConfig();
	
	SearchList search_list = new SearchList();
	
    SimpleCursorAdapter searchSimpleCursorAdapter;

    public final Handler handler = new Handler();

    /**
     * Position of a tapped cell waiting to open, or -1 when none is pending; the interstitial's
     * close callback navigates only when it is set.
     */
    public int aPosition = -1;
    private int search_position = 0;
    private InterstitialAd interstitial;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        AdView mAdView = (AdView) findViewById(R.id.adViewMain);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        reload = (ImageButton) findViewById(R.id.imageButtonMainReLoad);
    	gridView = (GridView) findViewById(R.id.gridViewMain);
    	switcher = (ViewSwitcher) findViewById(R.id.viewSwitcherMain);

        // to fill list at the time of app load
        new JSONParser().execute();

	    // The adapter is set after the load has started, which still comes before the listener,
	    // since the answer is delivered on the main thread only after onCreate returns.
	    adapter = new MyAdapter(MainActivity.this);
	    gridView.setAdapter(adapter);
	    
        arrayAttributeAdapter = new ArrayAdapter<String>( this,android.R.layout.simple_list_item_1, category_name);
	
        
    	// Loaded once here. A click shows it only if loading has finished; otherwise the category
    	// opens at once.
    	interstitial = new InterstitialAd(this);
	    interstitial.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
	    AdRequest adInterstitialRequest = new AdRequest.Builder().build();
	    interstitial.loadAd(adInterstitialRequest);
	
	    interstitial.setAdListener(new AdListener() {
	          @Override
	          public void onAdClosed() {
	        	// Closing the ad after a grid tap opens the chosen category, while closing it
	        	// after the About menu finds -1 and does nothing more.
	        	if(aPosition!=-1){
	        		loadPage();
	        	}
	         
	          }
	      });
	
	    
        reload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				new JSONParser().execute();
			}
		});
        
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		// Stored rather than passed, because loadPage may run later from the ad's close
        		// callback.
        		aPosition = position;
        	       if (interstitial.isLoaded()) {
        	            interstitial.show();
        	          } else {
        	            loadPage();
        	  }
        	
			}
		});
        
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	getMenuInflater().inflate(R.menu.menu, menu);
    	// Unlike ListActivity, this screen keeps About visible.
    	return super.onCreateOptionsMenu(menu);
    }
	
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
    	super.onOptionsItemSelected(menuItem);
    	
    	switch (menuItem.getItemId()) {

            case R.id.menuShare:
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
    	       // The interstitial is also shown over About; aPosition is normally -1 then, so
    	       // closing it opens no category.
    	       if (interstitial.isLoaded()) {
    	            interstitial.show();
    	          }
	            
	            break;
	    }
    	
    	// Every item returns true.
    	return true;
    	
    }

    /**
     * Reads the stored position, so it must run only while aPosition is a valid index into the
     * lists. Resetting it afterwards stops a later ad close from opening the same category again.
     */
    public void loadPage() {
    	Intent intent = new Intent(MainActivity.this, ListActivity.class);
    	intent.putExtra("category_id", category_id.get(aPosition));
    	intent.putExtra("category_name", category_name.get(aPosition));
        startActivity(intent);
        overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
        aPosition = -1;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    	}

	  /**
	   * Loads all categories in one request. doInBackground only queues it, so list updates happen
	   * in the Volley callbacks on the main thread.
	   */
	  public class JSONParser extends AsyncTask<String, Void, String> { 
		  
		    String result = "";
		    boolean action = false;
		    
		  	@Override
				protected void onPreExecute() {
				super.onPreExecute();
		    
	             try {
	            	 // Shows the loading view; each outcome below sends PRODUCT_LIST to switch
	            	 // back.
	            	 Refresh.sendEmptyMessage(REFRESH_SCREEN_LOADING);
	               } catch (Exception e) {}
				}
			
		    @Override
		    protected String doInBackground(String... args) { 

			try {
		       String url_doinbackground = app_config.getServerURL() + "categories.php";

		        Cache cache = AppController.getInstance().getRequestQueue().getCache();
		        // Forces the categories to come from the server instead of being served from
		        // Volley's cache.
		        cache.invalidate(url_doinbackground, true);		        
		        
		       JsonArrayRequest req = new JsonArrayRequest(url_doinbackground,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                  // Expected: a top-level array of {"category_id","name","image"} objects.
                  // Cleared here, on the main thread where the grid reads them, so the answer
                  // replaces the lists even when another load's answer came first.
                  MainActivity.category_id.clear();
                  MainActivity.category_name.clear();
                  MainActivity.category_image.clear();
	                            
                  // An empty array leaves the grid empty but still counts as success, which hides
                  // the reload button.
                  for (int index = 0; index < response.length(); index++) {
       	        	try {
       	        	JSONObject oneObject = response.getJSONObject(index);
       	            
                    // Every field is read before any is added, so a bad item leaves the lists parallel.
                    String id = oneObject.getString("category_id"), name = oneObject.getString("name"), image = oneObject.getString("image");
                    category_id.add(id);
       	            category_name.add(name);
       	            category_image.add(image);
       	            
       	        	} catch (JSONException e) {
	                    	// A bad item is skipped, and the others still load.
	                    	e.printStackTrace();
              }
              }
               	                              

			        adapter.notifyDataSetChanged();
			        reload.setVisibility(View.GONE);
			        gridView.setVisibility(View.VISIBLE);
	                try {
			        	 Refresh.sendEmptyMessage(REFRESH_SCREEN_PRODUCT_LIST);
			           } catch (Exception e) {}
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
			            // On error the grid is hidden, and only the reload button remains to try
			            // again.
			            reload.setVisibility(View.VISIBLE);
			            gridView.setVisibility(View.GONE);
			                try {
					        	 Refresh.sendEmptyMessage(REFRESH_SCREEN_PRODUCT_LIST);
					           } catch (Exception e) {}
                    }
                });
			
		        AppController.getInstance().addToRequestQueue(req);
		       
			} catch (Exception e) {
			
	        e.printStackTrace();
	        // This runs on the worker thread; views and the toast are touched on the main thread.
	        runOnUiThread(new Runnable() {
	        public void run() {
            reload.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
	        try {
	        	 Refresh.sendEmptyMessage(REFRESH_SCREEN_PRODUCT_LIST);
	           } catch (Exception e1) {}
            Toast toast = Toast.makeText(getApplicationContext(), "Could not connect to server", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
	        }
	        });
		}
		    	
		    	// The return value is not used, and onPostExecute does nothing.
		    	return "1";
		    }
		  	@Override
		    protected void onPostExecute(String result) {
		    }
	    }

	  /**
	   * Grid adapter reading the static lists; its count follows category_name, so the other lists
	   * must be at least as long.
	   */
	  public class MyAdapter extends BaseAdapter {

	    	private Context context;
	    	private LayoutInflater layoutInflater;
	    	final int NumberOfItem = 0;
	    	ImageLoader imageLoader = AppController.getInstance().getImageLoader();
	    	AppConfig app_config = new AppConfig();
	    	
	    	MyAdapter(Context context) {
	  	      	this.context = context;
	  	      	layoutInflater = LayoutInflater.from(this.context);
	  	    } 
	    	
			@Override
			public int getCount() {
				return category_name.size();
			}
	
			@Override
			public Object getItem(int arg0) {
		        return category_name.get(arg0);
			}
	
			@Override
			public long getItemId(int arg0) {
				return arg0;
			}
			
		    @Override
		    public View getView(final int position, View convertView, ViewGroup parent) {
		    	
		    	View convertViewSub = convertView;
		    	
		    	if (convertViewSub == null) {
		    	    // Inflates layout_single_category only when no recycled cell is passed in.
		    	    convertViewSub = layoutInflater.inflate( R.layout.layout_single_category, null);
		    	}
		    	
		    	try {
		    	
		    	    if (imageLoader == null)
		    	        imageLoader = AppController.getInstance().getImageLoader();

		    		ImageView imageViewSigleCategoryImage = (ImageView) convertViewSub.findViewById(R.id.imageViewSigleCategoryImage);
		    		// Resets the image so a recycled cell does not show the previous category
		    		// while Glide loads. The image URL is getImageURL() plus the stored image
		    		// name.
		    		imageViewSigleCategoryImage.setImageResource(R.drawable.loading);
		    	    Glide.with(imageViewSigleCategoryImage.getContext())
		    	        .load(app_config.getImageURL() + category_image.get(position))
		    	        .placeholder(R.drawable.loading)
		    	        .error(R.drawable.loading)
		    	        .into(imageViewSigleCategoryImage);

		    		TextView textViewSigleCategoryName = (TextView) convertViewSub.findViewById(R.id.textViewSigleCategoryName);
		    		// Names are decoded from HTML and shown as plain text.
		    		textViewSigleCategoryName.setText(Html.fromHtml(category_name.get(position)).toString());
		    	        
		    	} catch (Exception e) {

	    		}

		        // Any failure is swallowed, and the cell is returned as far as it was filled.
		        return convertViewSub;
		    }
	    }
	  
		/**
		 * Main-thread handler built with the activity: LOADING shows the switcher's next view, and
		 * PRODUCT_LIST shows its previous one, each flipping between its two views.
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

}
