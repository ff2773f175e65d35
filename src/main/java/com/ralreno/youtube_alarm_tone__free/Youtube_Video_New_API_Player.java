/*
 * Plays the saved YouTube video or playlist as an alarm, shown over the lock screen. If the device
 * is offline, the player fails to initialise or the player reports an error, it plays a bundled
 * tone instead. The tone player lives in static fields shared by every instance. Its completion
 * listener replays the tone until a play count runs out. The stop button ends any tone, starts
 * Alarm_wake_up_service and closes the screen.
 */
package com.ralreno.youtube_alarm_tone__free;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class Youtube_Video_New_API_Player extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener,
        YouTubePlayer.PlayerStateChangeListener {

	private YouTubePlayerView ytpv;
	private YouTubePlayer ytp;
	private AdView adView;
	private Button Stop_Btn;
	private String V_ID;
	private String List_ID;
	private boolean Use_list_ID;
	/**
	 * Static, so a tone started by one instance can be stopped by a later one; null whenever no
	 * tone player exists.
	 */
	private static MediaPlayer mp;
	/**
	 * Reset together with clearing mp, so a nonzero value marks a live tone player.
	 */
	private static int mp_count = 0;
	/**
	 * Counts plays of the current tone; replaying stops once it reaches 7.
	 */
	private static int mp_loop_count = 0;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youtube_video_new_api_player);

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().build();
		StrictMode.setThreadPolicy(policy);
		
		SharedPreferences parameter_settings = getSharedPreferences("Alarm_Data", Context.MODE_PRIVATE);
		V_ID = parameter_settings.getString("Alarm_Tone_ID", "");
		// When true, the saved playlist plays instead of the single video; if nothing was saved,
		// these default to empty and false.
		Use_list_ID = parameter_settings.getBoolean("Alarm_Tone_Use_List_ID", false);
		List_ID = parameter_settings.getString("Alarm_Tone_List_ID", "");
		
		// Admob
		adView = (AdView)this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
	    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	    .addTestDevice("TEST_DEVICE_ID")
	    .build();
		adView.loadAd(adRequest);
                
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		// When offline the tone starts at once, but player initialisation still follows; a later
		// failure replaces this tone rather than layering a second one.
		if(!isOnline()) fail_procedure();
        
		Log.d("Youtube alarm", "New API Alarm");
		ytpv = (YouTubePlayerView) findViewById(R.id.youtubeplayer_player);
		ytpv.initialize("YOUR_YOUTUBE_API_KEY", this);

		Stop_Btn = (Button) findViewById(R.id.new_api_player_stop_button);
		Stop_Btn.setOnClickListener(StopBtnOnClickListener);
	}
	

	private View.OnClickListener StopBtnOnClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			Log.d("Youtube alarm","Stop alarm");
			Log.d("Youtube alarm","mp_count"+mp_count);
			// Skips stopping when no player was created, or when the completion listener already
			// released it.
			if(mp_count>0){
				mp.stop();
				mp.release();
				mp=null;
			}
			mp_count=0;
			mp_loop_count=0;
			Intent intent = new Intent(Youtube_Video_New_API_Player.this,Alarm_wake_up_service.class);
        	startService(intent);
        	Youtube_Video_New_API_Player.this.finish();
		}
	};
	
	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult result) {
		Log.d("Youtube alarm", "Fail initialize, start default media");
		fail_procedure();
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
			boolean wasRestored) {

		ytp = player;
		// Registering here sends player errors to onError, which falls back to the local tone.
		ytp.setPlayerStateChangeListener(this);

		ytp.setFullscreenControlFlags(0);
		ytp.setFullscreen(false);
		if(!Use_list_ID){
			ytp.loadVideo(V_ID);			
		}else{
			ytp.loadPlaylist(List_ID);
		}
	}


	@Override
	public void onAdStarted() {
		Log.d("Youtube alarm", "onAdStarted");

	}


	@Override
	public void onError(YouTubePlayer.ErrorReason errorReason) {
		Log.d("Youtube alarm", "onError");
		fail_procedure();

	}


	@Override
	public void onLoaded(String videoId) {
		Log.d("Youtube alarm", "onLoaded");

	}


	@Override
	public void onLoading() {
		Log.d("Youtube alarm", "onLoading");

	}


	@Override
	public void onVideoEnded() {
		Log.d("Youtube alarm", "onVideoEnded");

	}


	@Override
	public void onVideoStarted() {
		Log.d("Youtube alarm", "onVideoStarted");
	}

    /**
     * Creates a fresh player for the bundled tone and releases any existing one first, so two
     * tones never overlap. It then starts the new player with the looping listener.
     */
    private void fail_procedure(){
    	if(mp==null){
    		mp = MediaPlayer.create(getBaseContext(), R.raw.alarmtone);
    		mp_count++;
    	}else{
    		mp.stop();
    		mp.release();
    		mp = MediaPlayer.create(getBaseContext(), R.raw.alarmtone);
    		mp_count++;
    	}
    	if (!mp.isPlaying()){
    		mp.setOnCompletionListener(mpCompletionListener);
    		mp.start();
    		mp_loop_count++;
    	}      	
    }
    
    private MediaPlayer.OnCompletionListener mpCompletionListener = new MediaPlayer.OnCompletionListener(){

		@Override
		public void onCompletion(MediaPlayer mpInListener) {
			// Starting from zero, the first play sets the count to 1, and completions at counts 1
			// through 6 replay. The tone therefore sounds 7 times before the player is released
			// and both counters reset.
			if(mp_loop_count<7){
				mpInListener.start();
				mp_loop_count++;
			}else{
				mp_loop_count=0;
				mp_count=0;
				mpInListener.stop();
				mpInListener.release();
				mp=null;
			}
		}
    	
    };
    
    public boolean isOnline() {
        ConnectivityManager cm =
            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // With no active network the result is null, which counts as offline; a connection still
        // being set up counts as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
