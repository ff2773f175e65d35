/*
 * Searches YouTube for videos, shows their thumbnails in a full-screen Gallery, and lets the user
 * play a video, store it as the alarm tone, or share it. onCreate picks a keyword from the edit
 * box or from the "PreKeyword" saved in the "Alarm_Data" preferences, then posts the
 * Search_Youtube_Video runnable. That runnable sends the request, reads the whole reply and passes
 * it to Parse_Video_Data_New, which fills the parallel ID and title lists. AddImageTask then
 * downloads one thumbnail per ID and appends each to ImageAdapter. Gallery positions, list indexes
 * and dialog actions all rely on these lists sharing one order.
 */
package com.ralreno.youtube_alarm_tone__free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class YoutubeBrowser extends Activity {

	private EditText searchData;
	private Button searchBtn;
	private Button selected_button;
	private TextView Title_TextView;
	/**
	 * Query used when no keyword is known; onCreate appends the device language to it before any
	 * search runs.
	 */
	private String default_URL= "https://www.googleapis.com/youtube/v3/search?key=YOUR_API_KEY" +
			"&part=snippet&safeSearch=strict&maxResults=20" +
			"&q=music";
	/**
	 * Set by onCreate and by the search button when the keyword is empty; the search runnable
	 * resets it to false after each default search.
	 */
	private Boolean use_default_URL = false;
	/**
	 * Ends in "&q=" so the search runnable can append the query-encoded Keyword directly.
	 */
	private String Selected_URL = "https://www.googleapis.com/youtube/v3/search?key=YOUR_API_KEY" +
			"&part=snippet&safeSearch=strict&maxResults=20" +
			"&q=";
	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper and
	 * every posted search runs on the UI thread, where it may touch views directly.
	 */
	private Handler mHandlerSearch = new Handler();
	private HttpResponse response;
	private Gallery Video_img_gallery;
	private ImageAdapter imageAdapter;
	/**
	 * title_arrayList and VideoID_arrayList are filled in step by parse, so index i of each
	 * describes the same video and matches gallery position i.
	 */
	private ArrayList title_arrayList = new ArrayList();
	private ArrayList content_arrayList = new ArrayList();
	private ArrayList VideoID_arrayList = new ArrayList();
	/**
	 * Reset before each search and set by the parser; nothing in this class reads it afterwards.
	 */
	private int result_count = 0;
	/**
	 * Placeholders until onCreate replaces them with the real screen size in pixels; they size the
	 * gallery and each thumbnail view.
	 */
	private int Display_Height = 800;
	private int Display_width = 800;

	private AddImageTask addImageTask;

	private AdView adView;

	/**
	 * Raw text at first, but the search button replaces it with its encoded form, and that form is
	 * what gets saved as PreKeyword, so a value read back from preferences is already in query
	 * form.
	 */
	private String Keyword = "";
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
	      
		// Policy without any detections, so the search may run on the UI thread
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().build();
		StrictMode.setThreadPolicy(policy);
	    // Only the language code is taken, for example "en", which becomes "&relevanceLanguage=en"
	    // on the default query.
	    String my_language=getApplicationContext().getResources().getConfiguration().locale.getLanguage();
	    Log.d("Youtube alarm","language="+my_language);
	    // The default query asks for results in the device language.
	    default_URL=default_URL+"&relevanceLanguage="+my_language;

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Display_Height = metrics.heightPixels;
		Display_width = metrics.widthPixels;
		
		imageAdapter = new ImageAdapter(this);
		Video_img_gallery = (Gallery) findViewById(R.id.video_gallery);
		Title_TextView = (TextView) findViewById(R.id.title_textView);
		
    	Video_img_gallery.setMinimumWidth(Display_width);
		// Height is 90% of the screen minus 80 pixels; a 1280-pixel-high screen gives
		// (1280-80)*0.9 = 1080. getView uses the same formula for each thumbnail.
		Video_img_gallery.setMinimumHeight((int) ((Display_Height-80)*0.9));
		Video_img_gallery.setAdapter(imageAdapter);
		
		Video_img_gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
				// The gallery only ever holds thumbnails already loaded, which are never more than
				// the titles parsed, so position stays within title_arrayList.
				Title_TextView.setText((CharSequence) title_arrayList.get(position));
		    }

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		Video_img_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				PhotoClickedDialogShow(position);
		    }
		});
		searchData = (EditText) findViewById(R.id.keywords_editText);
		searchBtn = (Button) findViewById(R.id.keywords_search_button);
		searchBtn.setOnClickListener(searchBtnOnClickListener);
		
		// Read right after the layout is inflated, so it holds only the layout's own text; when
		// that is empty, the last keyword that produced results is used instead.
		Keyword = searchData.getText().toString();
		if(Keyword.length() <= 0){
			SharedPreferences parameter_settings = getSharedPreferences("Alarm_Data", Context.MODE_PRIVATE);
			//Read saved data
			Keyword = parameter_settings.getString("PreKeyword","");
			Log.d("Youtube alarm","PreKeyword="+Keyword);
		}

		if(Keyword.length() > 0)
		{
			use_default_URL = false;
			Log.d("Youtube alarm","Keyword="+Keyword);
		}
		else
			use_default_URL = true;
		
		selected_button = (Button) findViewById(R.id.selected_button);
		selected_button.setOnClickListener(selectedBtnOnClickListener);

		adView = (AdView)this.findViewById(R.id.adView);
        // Request for Ads
        AdRequest adRequest = new AdRequest.Builder()	
        				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                        .addTestDevice("TEST_DEVICE_ID")
                        .build();
        // Load ads into Banner Ads
        adView.loadAd(adRequest);

        // The first search runs one second after creation, as a main-thread message.
        mHandlerSearch.postDelayed(Search_Youtube_Video, 1000);
    }

	private View.OnClickListener searchBtnOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			//search video.
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

			// An empty box selects the default query, which ignores Keyword.
			Keyword = searchData.getText().toString();
			
			//set_default URL	
			if(Keyword.length() <= 0){
			   use_default_URL = true;
			}
			Log.d("Youtube alarm","Keyword="+Keyword);
			// Characters that a query may not hold are escaped and spaces become +, so the keyword
			// can be appended to the query string.
			Keyword=Uri.encode(Keyword, " ").replaceAll(" ","+");
			Log.d("Youtube alarm","Keyword="+Keyword);
			// Cancelling the running AddImageTask stops it and drops any image it still brings.
			if (addImageTask != null) {
				addImageTask.cancel(false);
			}
			// Search and gallery input stay disabled until the runnable finishes; the runnable
			// re-enables them on both success and failure.
			searchBtn.setClickable(false);
			Video_img_gallery.setSelected(false);
			Video_img_gallery.setClickable(false);
			imageAdapter.DeleteALLItem();
			result_count = 0;
			// The search runs in a later main-thread message, after this click handler has
			// returned.
			mHandlerSearch.postDelayed(Search_Youtube_Video, 3);
		}
	};

	private View.OnClickListener selectedBtnOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
				Log.d("Youtube alarm","Back to setting");

				Intent intent = new Intent();
				// Opens the settings screen and closes this one, so going back does not return to
				// the browser.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				intent.setClass(YoutubeBrowser.this, Alarm_Setting.class);
				startActivity(intent);
				finish();
		}
	};

	/**
	 * Position indexes both VideoID_arrayList and title_arrayList, so it must come from the
	 * gallery built from the current results.
	 */
	private void PhotoClickedDialogShow(final int position){

		// The order of these items must match the switch cases below; Cancel is item 3 and falls
		// through to the default case, which does nothing.
		String[] Dialog_Items ={getString(R.string.Browser_Play_Video),getString(R.string.Browser_set_tone),getString(R.string.Share_this_Video),getString(R.string.Browser_Cancel)};
		
		AlertDialog.Builder PhotoClickedDialog = new AlertDialog.Builder(this);
		DialogInterface.OnClickListener ItemClick = new DialogInterface.OnClickListener() {                            
			 @Override
			 public void onClick(DialogInterface dialog, int selected_item) { 
				 switch (selected_item){
				 	case 0: // play video
				 	{
						 // try to play the video.
						Intent youtube_intent = new Intent(YoutubeBrowser.this, Youtube_Video_New_API_Test.class);
						// The player activity receives the video ID under "VID" and the title
						// under "VTitle".
						youtube_intent.putExtra("VID", (String) VideoID_arrayList.get(position));
						youtube_intent.putExtra("VTitle", (String) title_arrayList.get(position));
						youtube_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);					
						startActivity(youtube_intent);
						break;
					}
				 	case 1:// set to ringtone
				 	{
							SharedPreferences parameter_settings = getSharedPreferences("Alarm_Data", Context.MODE_PRIVATE);
							// Stores the chosen video's ID and title, with Alarm_Tone_Use_List_ID
							// set to false, in the same preferences file that holds PreKeyword;
							// commit writes synchronously before the dialog closes.
							parameter_settings.edit().putString("Alarm_Tone_ID", (String) VideoID_arrayList.get(position))
							.putString("Alarm_Tone_Title", (String) title_arrayList.get(position))
							.putBoolean("Alarm_Tone_Use_List_ID", false).commit();
						  break;
				 	}
					case 2: // sharing video function
					{
						// The share text is the YouTube watch-page address with the video ID
						// appended.
						String shared_video_url = "http://www.youtube.com/watch?v="+String.valueOf(VideoID_arrayList.get(position));
						Intent i = new Intent(Intent.ACTION_SEND);
						i.setType("text/plain");
						i.putExtra(Intent.EXTRA_TEXT, shared_video_url);
						startActivity(Intent.createChooser(i, getString(R.string.Share_this_Video)));
						break;
					}
				 	default:
				 		break;
				 }
			   }
		};
		PhotoClickedDialog.setTitle("Action");
		PhotoClickedDialog.setItems(Dialog_Items, ItemClick);
		PhotoClickedDialog.show();
	}

	
	/**
	 * Tells the user that a search gave nothing usable; the OK button only dismisses the dialog.
	 */
	private void DataNotValidDialogShow(){

		AlertDialog.Builder DataNotValidDialog = new AlertDialog.Builder(this);
		DataNotValidDialog.setMessage(getString(R.string.Browser_No_Data));
		DataNotValidDialog.setPositiveButton(getString(R.string.ok),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
        });
         
        DataNotValidDialog.show();
	}
	
	//Create runnable for posting
	private final Runnable Search_Youtube_Video = new Runnable(){
		@Override
		public void run() {
		    try {
					// Calling removeAll with the list itself empties it, so a new search never
					// appends to the previous results.
					title_arrayList.removeAll(title_arrayList);
					content_arrayList.removeAll(content_arrayList);
					VideoID_arrayList.removeAll(VideoID_arrayList);
					result_count = 0;
					HttpClient client = new DefaultHttpClient();
					HttpGet request = new HttpGet();
					
					// Both URIs are built on every run, so a syntax error in either one, even the
					// one that goes unused, raises URISyntaxException and ends in the catch below.
					URI uri_default = new URI(default_URL);
					URI uri =new URI(Selected_URL+Keyword);
					if(use_default_URL){
						//Replace URL string
						request.setURI(uri_default);
						Toast.makeText(getBaseContext(),getString(R.string.Browser_Des),Toast.LENGTH_LONG).show();
						use_default_URL = false;
					}
					else{
						request.setURI(uri);
						Toast.makeText(getBaseContext(),getString(R.string.Browser_Des),Toast.LENGTH_LONG).show();
					}
					// httpclient.execute
					response = client.execute(request);
					BufferedReader in = new BufferedReader(new InputStreamReader(
							response.getEntity().getContent(), "UTF-8"));
					// Read the searched result
					String line = "";
					StringBuffer Searched_Video_Full = new StringBuffer("");
					// readLine strips line breaks, so the reply becomes a single string; the
					// parser finds fields by text markers, not by lines.
					while ((line = in.readLine()) != null) {
						Searched_Video_Full.append(line);
					}
					client.getConnectionManager().shutdown();
					// Parsing "keyword" searched result.
					Parse_Video_Data_New(Searched_Video_Full);

					// The gallery is re-enabled only when the request and parsing finish without an
					// exception. After a failure the catch re-enables the search button alone.
					searchBtn.setClickable(true);
					Video_img_gallery.setSelected(true);
					Video_img_gallery.setClickable(true);
				    // The adapter is cleared again just before the new loading task starts; a
				    // cancelled task adds no image after this.
				    imageAdapter.DeleteALLItem();
				    addImageTask = new AddImageTask();
				    // toArray copies the IDs as they are now, giving the task a fixed snapshot.
				    addImageTask.execute(VideoID_arrayList.toArray());
		    }
	        catch(Exception e) {
	    	    // Network, URI, and parsing errors all land here.
	    	    Log.e("Youtube alarm", e.toString());
	    	    // A failed search says so, and the button can start another.
	    	    searchBtn.setClickable(true);
	    	    DataNotValidDialogShow();
	        }
		} 
	};
	
	/**
	 * Takes video IDs as its input, publishes one Drawable per ID as progress, and returns
	 * nothing.
	 */
	class AddImageTask extends AsyncTask<Object, Drawable, Void> {

		@Override
		protected Void doInBackground(Object... Video_IDs) {
			 // The IDs are handed over at the start, so a new search that refills the lists leaves
			 // them as they were. A new search cancels the task, which stops it here.
			 for(int i=0;i<Video_IDs.length;i++){
				if(isCancelled())
				{
					break;
				}
				// Builds the address of each video's high-quality thumbnail from its ID alone.
				String image_url =  "https://i.ytimg.com/vi/"+String.valueOf(Video_IDs[i])+"/hqdefault.jpg";
				// May be null when the download fails; it is still published, and getView shows an
				// empty view for that position so the positions stay aligned.
				Drawable gotten_image = LoadimageFromURL(image_url);
				// Each progress update adds the image on the UI thread, so the gallery grows one
				// thumbnail at a time.
				publishProgress(gotten_image);
			 }
			return null;
		}
		 //Executed once the background task executes
        @Override
        protected void onPostExecute(Void unused) {
           
        }

        @Override
        protected void onProgressUpdate(Drawable... gotten_image) {
            // Items are only added while no new search has cancelled the task, so the adapter's
            // positions stay aligned with VideoID_arrayList and title_arrayList.
            if (!isCancelled())
            {
                imageAdapter.addItem(gotten_image[0]);
            }
            // Called even after cancellation, which only redraws the gallery with its current
            // items.
            imageAdapter.notifyDataSetChanged();
        }
	}
	
	
    /**
     * Holds the thumbnails in arrival order; position i is the i-th ID given to AddImageTask.
     */
    public class ImageAdapter extends BaseAdapter {

        int mGalleryItemBackground;
        private Context mContext;

    	ArrayList drawablesFromUrl = new ArrayList();
        public ImageAdapter(Context c) {
            mContext = c;
        }
        
        public void addItem(Drawable item) {
            drawablesFromUrl.add(item);
        }
        public void DeleteALLItem() {
            // Removing the list from itself clears every drawable; the caller must call
            // notifyDataSetChanged for the gallery to see this.
            drawablesFromUrl.removeAll(
			drawablesFromUrl);
        }
        @Override
        public int getCount() {
            return drawablesFromUrl.size();
        }
        
        @Override
        public Drawable getItem(int position) {
            return (Drawable) drawablesFromUrl.get(position);
        }
        @Override
        public long getItemId(int position) {
            // Items have no ID of their own; the position is used as the ID.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new ImageView is made on each call and convertView is not reused; each view fills
            // the screen width and the same height as the gallery.
            ImageView imageview = new ImageView(mContext);
            if(drawablesFromUrl.get(position)!= null)
            {
            	imageview.setImageDrawable((Drawable)drawablesFromUrl.get(position));
            }
            else
            {
            	Log.d("Youtube alarm","No image");
            }
            imageview.setLayoutParams(new Gallery.LayoutParams(Display_width, (int) ((Display_Height-80)*0.9)));
            imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return imageview;
        }

        
    }

	/**
	 * Returns the image at url as a Drawable, or null on any exception. A first connection reads
	 * only the Content-Type header; only if that begins with "image/" does a second request fetch
	 * and decode the body. A reply with no Content-Type header throws when startsWith is called,
	 * which is caught here and gives null.
	 */
	private Drawable LoadimageFromURL(String url)
	{
		Drawable drawable;
		try{
			boolean isImage = new URL(url).openConnection().getHeaderField("Content-Type").startsWith("image/");
			if (isImage)
			{
		        HttpGet httpRequest = new HttpGet(url);

		        HttpClient httpclient = new DefaultHttpClient();
		        HttpResponse response = httpclient.execute(httpRequest);

		        HttpEntity entity = response.getEntity();
		        // BufferedHttpEntity reads the whole body into memory before decoding begins.
		        BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
		        drawable = Drawable.createFromStream(bufHttpEntity.getContent(),"src Name");
		        httpclient.getConnectionManager().shutdown();
			}
			else
			{
			Bitmap b = BitmapFactory.decodeResource(getResources(), 0);
			drawable = new BitmapDrawable(b);

			}
		}catch (Exception e) {
		    Log.e(e.getClass().getName(), e.getMessage(), e);
            drawable = null;
		}
		return drawable;
	}
	/**
	 * Pulls video IDs and titles out of the reply text by searching for string markers; no JSON
	 * parser is used. Returns false after showing the no-data dialog when no videoId marker is
	 * found; otherwise it fills both lists, saves the keyword, and shows the first title.
	 */
	private boolean Parse_Video_Data_New(StringBuffer full_data){
		String Video_Full_Data_start = "<uri>http://www.youtube.com/</uri>";
		String Video_Data = full_data.substring(full_data.indexOf(Video_Full_Data_start) + Video_Full_Data_start.length());
		
		String Video_ID_Start_tag = "\"videoId\": \"";
		String Video_ID_End_tag = "\"";
		String Video_Title_Start_tag = "\"title\": \"";
		String Video_Title_End_tag = "\"";
    	// With no "videoId" marker, nothing is saved and the lists stay empty.
    	if ((Video_Data == null) || (Video_Data.indexOf(Video_ID_Start_tag) == -1))
    	{
    		Log.d("Youtube alarm","No Video Data");
    		DataNotValidDialogShow();
    		return false;
    	}

		// The keyword is remembered only when at least one video was found, so a search with no
		// results does not replace the saved keyword.
		SharedPreferences parameter_settings = getSharedPreferences("Alarm_Data", Context.MODE_PRIVATE);
		parameter_settings.edit().putString("PreKeyword", Keyword).commit();
		
		result_count=1;
		// result_count starts at 1 and rises once per parsed video, so it always ends one above
		// the number of results. For example, 20 videos leave it at 21.
		while(Video_Data.indexOf(Video_ID_Start_tag) != -1)
		{
			// skip to the start of the video id
			Video_Data = Video_Data.substring(Video_Data.indexOf(Video_ID_Start_tag)+Video_ID_Start_tag.length());

			String Video_Pure_ID = Video_Data.substring(0, Video_Data.indexOf(Video_ID_End_tag));
			Log.d("Youtube alarm",Video_Pure_ID); 
			VideoID_arrayList.add(Video_Pure_ID);

			// skip to the start of the title
			Video_Data = Video_Data.substring(Video_Data.indexOf(Video_Title_Start_tag)+Video_Title_Start_tag.length());
			String Video_Pure_Title = Video_Data.substring(0, Video_Data.indexOf(Video_Title_End_tag));
			Log.d("Youtube alarm",Video_Pure_Title); 
			title_arrayList.add(Video_Pure_Title);
			
			result_count++;
		}
		// The list is known to have at least one entry here, because the check above found a
		// videoId marker and the loop therefore ran at least once.
		Title_TextView.setText((CharSequence) title_arrayList.get(0));

		return true;
	}
	
	// previous API parser
    private boolean Parse_Video_Data(StringBuffer full_data){
		String Video_Full_Data_start = "<uri>http://www.youtube.com/</uri>";
		String Video_Data = full_data.substring(full_data.indexOf(Video_Full_Data_start) + Video_Full_Data_start.length());
		
		String Video_ID_Start_tag = "<id>http://gdata.youtube.com/feeds/api/videos/";
		String Video_ID_End_tag = "</id>";
		String Video_Title_Start_tag = "<title type='text'>";
		String Video_Title_End_tag = "</title>";
		
		String Video_src_tag = ".3gp";
		
    	if ((Video_Data == null) || (Video_Data.indexOf(Video_ID_Start_tag) == -1))
    	{
    		Log.d("Youtube alarm","No Video Data");
    		DataNotValidDialogShow();
    		return false;
    	}
    	
		SharedPreferences parameter_settings = getSharedPreferences("Alarm_Data", Context.MODE_PRIVATE);
		parameter_settings.edit().putString("PreKeyword", Keyword).commit();

		result_count=1;
		while(Video_Data.indexOf(Video_ID_Start_tag) != -1)
		{
			String Video_Pure_ID = Video_Data.substring(Video_Data.indexOf(Video_ID_Start_tag)+Video_ID_Start_tag.length(), Video_Data.indexOf(Video_ID_End_tag));
			VideoID_arrayList.add(Video_Pure_ID);
			Log.d("Youtube alarm",Video_Pure_ID); 
			
			Video_Data = Video_Data.substring(Video_Data.indexOf(Video_ID_End_tag)+Video_ID_End_tag.length());
			String Video_Pure_Title = Video_Data.substring(Video_Data.indexOf(Video_Title_Start_tag)+Video_Title_Start_tag.length(), Video_Data.indexOf(Video_Title_End_tag));
			title_arrayList.add(Video_Pure_Title);
			Log.d("Youtube alarm",Video_Pure_Title);          
			
			Video_Data = Video_Data.substring(Video_Data.indexOf(Video_Title_End_tag)+Video_Title_End_tag.length());
			int src_tag_index=Video_Data.indexOf(Video_src_tag);
			int next_vid_index=Video_Data.indexOf(Video_ID_Start_tag);

			if(src_tag_index == -1){
				VideoID_arrayList.remove(result_count-1);
				title_arrayList.remove(result_count-1);
				result_count--;
				break;
			}
			if(next_vid_index != -1 && next_vid_index < src_tag_index)
			{
				VideoID_arrayList.remove(result_count-1);
				title_arrayList.remove(result_count-1);
				result_count--;

			}
			result_count++;
		}
		Title_TextView.setText((CharSequence) title_arrayList.get(0));

		return true;
	}
}
