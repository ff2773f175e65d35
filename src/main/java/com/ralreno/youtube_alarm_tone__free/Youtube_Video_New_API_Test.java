/*
 * Previews a YouTube video or playlist and lets the user save it as the alarm tone. When opened
 * from a shared or viewed link, onCreate pulls the ID out of the URL and hides the Setting button.
 * It then downloads the page on a background thread to read the title. When opened with the VID
 * and VTitle extras, it takes the ID and title from them. Setting writes the ID, title, list flag
 * and list ID under the Alarm_Data keys that the alarm player reads.
 */
package com.ralreno.youtube_alarm_tone__free;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Youtube_Video_New_API_Test extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener{

	private YouTubePlayerView ytpv;
	private String V_ID;
	private String List_ID;
	/**
	 * Stays false unless only a playlist tag is found in the URL.
	 */
	private boolean Use_list_ID = false;
	private YouTubePlayer ytp;
	private AdView adView;
	private Button Back_Btn , Setting_Btn;
	
	private String URL_Data;
	private HttpResponse response;
	private String V_title;
	
	/**
	 * Created along with the activity on the UI thread, so runnables posted from the download run
	 * there.
	 */
	private Handler mHandlerVTitle = new Handler();
	

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youtube_video_new_api_test);

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().build();
		StrictMode.setThreadPolicy(policy);
		
		Back_Btn = (Button) findViewById(R.id.new_api_test_back_button);
		Setting_Btn = (Button) findViewById(R.id.new_api_test_setting_button);
		Back_Btn.setOnClickListener(BackBtnOnClickListener);
		Setting_Btn.setOnClickListener(SettingBtnOnClickListener);
		
		
		Intent mIntent = getIntent();
		// A non-null action means a link was shared or opened; otherwise the activity was started
		// with explicit extras.
		if( mIntent.getAction() != null ){
			Log.d("Youtube alarm", mIntent.getAction());
			String http_tag = "http://";
			String https_tag = "https://";
			String youdotbe_tag = "youtu.be/";
			String Vid_Tag = "v=";
			String Vid_Tag2 = "video_ids=";
			String List_Tag = "list=";
			String and_Tag = "&";
			String and_Tag2 = "%";
			
			if( mIntent.getAction().equals(Intent.ACTION_SEND) ){
				URL_Data = getIntent().getExtras().getString(Intent.EXTRA_TEXT);
				if( URL_Data.indexOf(http_tag) > 0 ){
					URL_Data = URL_Data.substring( URL_Data.indexOf(http_tag) );
				}else if ( URL_Data.indexOf(https_tag) > 0  ){
					URL_Data = URL_Data.substring( URL_Data.indexOf(https_tag) );
				}
					
				Log.d("Youtube alarm", URL_Data);
			}
			else
				URL_Data = mIntent.getDataString();
			
			Log.d("Youtube alarm", URL_Data);
			if( URL_Data.indexOf(youdotbe_tag) > 0  ){
				V_ID = GetVID( URL_Data, youdotbe_tag, and_Tag );
				Use_list_ID = false;
			}else if ( URL_Data.indexOf(Vid_Tag) > 0 ) {
				V_ID = GetVID( URL_Data, Vid_Tag, and_Tag );
				Use_list_ID = false;
			}else if ( URL_Data.indexOf(Vid_Tag2) > 0 ) {
				// IDs after video_ids= end at a percent sign rather than an ampersand.
				V_ID = GetVID( URL_Data, Vid_Tag2, and_Tag2 );
				Use_list_ID = false;
			}else if ( URL_Data.indexOf(List_Tag) > 0 ) {
				List_ID = GetVID( URL_Data, List_Tag, and_Tag );
				Use_list_ID = true;
			}
			
			Log.d("Youtube alarm", "V_ID="+V_ID);
			// The page is downloaded in the background; Setting shows on the UI thread once the title is read.
			AsyncTask.execute(Search_Video_Title);
			Setting_Btn.setVisibility(View.INVISIBLE);
		}else{
			Log.d("Youtube alarm", "null" );
			// This path has no URL to download, so the title arrives with the video ID and Setting
			// stays visible.
			Bundle extras = getIntent().getExtras(); 
			V_ID = extras.getString("VID");
			V_title = extras.getString("VTitle");
			Use_list_ID = false;
		}

		// Admob
		adView = (AdView)this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
        .addTestDevice("TEST_DEVICE_ID")
        .build();
		adView.loadAd(adRequest);

		ytpv = (YouTubePlayerView) findViewById(R.id.youtubeplayer_test);
		ytpv.initialize("YOUR_YOUTUBE_API_KEY", this);
	}

	private View.OnClickListener BackBtnOnClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			Log.d("Youtube alarm", "Back to setting" );
			// Before the player is initialised, or when it failed, there is no player to release.
			if (ytp != null) {
				ytp.pause();
				ytp.release();
			}
			
			Youtube_Video_New_API_Test.this.finish();
		}
	};

	private View.OnClickListener SettingBtnOnClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			Log.d("Youtube alarm", "Setting" );
			SharedPreferences parameter_settings = getSharedPreferences("Alarm_Data", Context.MODE_PRIVATE);
			// commit writes synchronously; these are the keys the alarm player reads when it
			// rings.
			parameter_settings.edit().putString("Alarm_Tone_ID",V_ID)
			.putString("Alarm_Tone_Title",V_title)
			.putBoolean("Alarm_Tone_Use_List_ID",Use_list_ID)
			.putString("Alarm_Tone_List_ID",List_ID).commit();
			
		}
	};

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult result) {
		// Unlike the alarm player, a failed preview only shows a message and plays no fallback
		// tone.
		Toast.makeText(this, "Initialization Fail", Toast.LENGTH_LONG).show();

	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
			boolean wasRestored) {

		ytp = player;
		ytp.setFullscreenControlFlags(0);
		ytp.setFullscreen(false);
		if(!Use_list_ID){
			ytp.loadVideo(V_ID);
			
		}else{
			ytp.loadPlaylist(List_ID);
		}
	}
	
	/**
	 * Downloads the shared page and reads the video title from it.
	 */
	private final Runnable Search_Video_Title = new Runnable() {
		
		// Runs off the UI thread. It reads the whole body into one buffer and extracts the title,
		// and only then shows the button through the handler.
		public void run() {
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet();

				httpget.setURI(new URI(URL_Data));
				response = httpclient.execute(httpget);

				BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
				StringBuffer Searched_Video_Full = new StringBuffer("");
				String line = null;
				
				while ((line = in.readLine()) != null) {
					Searched_Video_Full.append(line);
				}
				httpclient.getConnectionManager().shutdown();
				Parse_Video_Data_Title( Searched_Video_Full );

				mHandlerVTitle.post(new Runnable() {
					public void run() {
						Setting_Btn.setVisibility(View.VISIBLE);
					}
				});
			} catch (Exception e) {
				// Any failure, including a title that cannot be found, is only logged, and the
				// Setting button stays hidden.
				Log.e("Youtube alarm", e.toString() );
			}
		}
	};
	
	
	/**
	 * Takes the text between the first <title> and the ' - YouTube</title>' after it. For
	 * <title>My Song - YouTube</title>, V_title becomes My Song. A missing end tag throws, and the
	 * download's catch absorbs it.
	 */
	private boolean Parse_Video_Data_Title( StringBuffer full_data ){
		
		String Title_Start_Tag = "<title>";
		String Title_End_Tag = " - YouTube</title>";
		String Video_Data = full_data.substring( full_data.indexOf( Title_Start_Tag )+ Title_Start_Tag.length() );

		V_title = Video_Data.substring ( 0, Video_Data.indexOf(Title_End_Tag));
		
		return true;
	}
	

	/**
	 * Returns the text after the first occurrence of the tag, cut at the first end tag or at the
	 * end of the string. For watch?v=abc&t=5 with tags v= and &, it returns abc.
	 */
	private String GetVID ( String F_URL_Data , String F_Vid_Tag , String F_END_TAG ){
    	String F_VID;
    	String F_check_VID = F_URL_Data.substring(F_URL_Data.indexOf(F_Vid_Tag)+F_Vid_Tag.length());
        Log.d("Youtube alarm", "F_check_VID="+F_check_VID);

        if( F_check_VID.indexOf(F_END_TAG) < 0 ){
        	F_VID = F_check_VID;
        }
        else{
        	F_VID = F_check_VID.substring(0 , F_check_VID.indexOf(F_END_TAG));
        }
		return F_VID;
	}
	
}
