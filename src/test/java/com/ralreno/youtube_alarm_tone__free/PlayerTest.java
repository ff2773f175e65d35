/*
 * Checks the alarm player Youtube_Video_New_API_Player and the preview Youtube_Video_New_API_Test
 * by reading the text of the player and ad views, such as "Playing video …" and "Ad". Before each
 * test the built-in R.raw.alarmtone is given a one-second length, and every MediaPlayer the app
 * creates is recorded in tones, so the tests can count and inspect them. The share helper opens
 * the preview for a link while it holds the AsyncTask queue. This shows that the screen comes up
 * before the page lookup ends and that Setting stays hidden until then.
 */
package com.ralreno.youtube_alarm_tone__free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import standin.YoutubeStandIn;

/** Waking up to the tone, previewing a tone and taking a tone from a shared link. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    @ClassRule
    public static final YoutubeStandIn youtube = new YoutubeStandIn();
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("Alarm_Data", Context.MODE_PRIVATE);
    /**
     * Filled by the create listener, in creation order; index 0 is the first MediaPlayer made in
     * the test.
     */
    private final List<MediaPlayer> tones = new ArrayList<>();

    /** The device's part: the built-in tone lasts one second. */
    @Before
    public void builtInToneLastsOneSecond() {
        // The android.resource URI of the raw tone, the data source that the built-in tone is
        // expected to use.
        String tone = "android.resource://" + app.getPackageName() + "/" + R.raw.alarmtone;
        // MediaInfo(1000, 0) means a 1000 ms length and no preparation delay, so each play ends
        // after one second of looper time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tone), new MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> tones.add(player));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle(long millis) {
        // Advances the main looper's clock and runs whatever the activity and MediaPlayer posted
        // within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void theAlarmPlaysTheSavedVideoOrPlaylist() {
        // Only a video id is saved, so the alarm loads that video; the ad view's "Ad" text shows
        // that loadAd was called.
        prefs.edit().putString("Alarm_Tone_ID", "Pn0aWk1Lrq4").commit();
        Activity alarm = Robolectric.setupActivity(Youtube_Video_New_API_Player.class);
        assertEquals("Playing video Pn0aWk1Lrq4", text(alarm, R.id.youtubeplayer_player));
        assertEquals("Ad", text(alarm, R.id.adView));

        // With the playlist flag on, the playlist id wins over the saved video id.
        prefs.edit().putBoolean("Alarm_Tone_Use_List_ID", true).putString("Alarm_Tone_List_ID", "PLm0rn1ngW4keUpL1st").commit();
        alarm = Robolectric.setupActivity(Youtube_Video_New_API_Player.class);
        assertEquals("Playing playlist PLm0rn1ngW4keUpL1st", text(alarm, R.id.youtubeplayer_player));
        // A tone was chosen both times, so no built-in MediaPlayer was created.
        assertTrue(tones.isEmpty());
    }

    @Test
    public void withNoToneChosenTheBuiltInTonePlaysSevenTimesEvenAfterAnEarlierStop() {
        // No tone id is saved, so the built-in tone plays.
        Activity stopped = Robolectric.setupActivity(Youtube_Video_New_API_Player.class);
        idle(2000);
        // Stop is clicked two seconds in, part way through the plays.
        stopped.findViewById(R.id.new_api_player_stop_button).performClick();
        // The next alarm must start the built-in tone again despite the earlier stop, so a second
        // MediaPlayer exists.
        Robolectric.setupActivity(Youtube_Video_New_API_Player.class); // the next morning's alarm
        assertEquals(2, tones.size());
        MediaPlayer tone = tones.get(1);
        // Checks plays 1 to 6 at one second each; the seventh is checked after the loop, and one
        // second later the player has reached END, which release leads to.
        for (int play = 1; play < 7; play++) {
            assertTrue(tone.isPlaying());
            idle(1000);
        }
        assertTrue(tone.isPlaying());
        idle(1000);
        assertEquals(State.END, shadowOf(tone).getState());
    }

    @Test
    public void offlineTheBuiltInTonePlaysAndStopEndsItRearmsAndCloses() {
        // With no active network, the built-in tone plays even though a video id is saved.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        prefs.edit().putString("Alarm_Tone_ID", "Pn0aWk1Lrq4").commit();
        Activity alarm = Robolectric.setupActivity(Youtube_Video_New_API_Player.class);
        assertEquals(1, tones.size());
        assertTrue(tones.get(0).isPlaying());

        // Stop releases the MediaPlayer, starts Alarm_wake_up_service to arm the alarm again, and
        // finishes the activity.
        alarm.findViewById(R.id.new_api_player_stop_button).performClick();
        assertEquals(State.END, shadowOf(tones.get(0)).getState());
        assertEquals(Alarm_wake_up_service.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(alarm.isFinishing());
    }

    @Test
    public void thePreviewPlaysTheVideoSavesItAsToneAndBackReleasesIt() {
        // The extras that the browser's Play action sends, set here by hand.
        Intent fromBrowser = new Intent(app, Youtube_Video_New_API_Test.class)
                .putExtra("VID", "Xg9mEf5Rt7a").putExtra("VTitle", "Rain on the Window");
        Activity preview = Robolectric.buildActivity(Youtube_Video_New_API_Test.class, fromBrowser).setup().get();
        assertEquals("Playing video Xg9mEf5Rt7a", text(preview, R.id.youtubeplayer_test));
        assertEquals("Ad", text(preview, R.id.adView));
        // Setting stores the previewed video as the tone and turns the playlist flag off.
        preview.findViewById(R.id.new_api_test_setting_button).performClick();
        assertEquals("Xg9mEf5Rt7a", prefs.getString("Alarm_Tone_ID", ""));
        assertEquals("Rain on the Window", prefs.getString("Alarm_Tone_Title", ""));
        assertFalse(prefs.getBoolean("Alarm_Tone_Use_List_ID", true));

        preview.findViewById(R.id.new_api_test_back_button).performClick();
        // Back pauses and then releases the player, in that order, before the activity finishes.
        assertEquals("Playing video Xg9mEf5Rt7a, paused, released", text(preview, R.id.youtubeplayer_test));
        assertTrue(preview.isFinishing());
    }

    /**
     * Opens the preview for a link, waits for its title, and saves it when Setting shows. The
     * background queue that the app's own work waits its turn in is held meanwhile, so the screen
     * must not wait for the page.
     */
    private View share(Intent link) throws Exception {
        CountDownLatch held = new CountDownLatch(1);
        // AsyncTask.execute uses the serial executor, so this waiting task holds every task queued
        // after it, the app's own included, until the latch opens or ten seconds pass.
        AsyncTask.execute(new FutureTask<>(() -> held.await(10, TimeUnit.SECONDS)));
        Activity preview = Robolectric.buildActivity(Youtube_Video_New_API_Test.class, link).setup().get();
        View setting = preview.findViewById(R.id.new_api_test_setting_button);
        idle(500);
        // Half a second in, the lookup is still queued behind the held task, so the screen is up
        // and Setting is still hidden.
        assertEquals(View.INVISIBLE, setting.getVisibility());
        held.countDown();
        // Queued after the app's lookup on the same serial queue, so once get returns, the lookup
        // has run.
        FutureTask<Void> queued = new FutureTask<>(() -> null);
        AsyncTask.execute(queued);
        queued.get();
        // idle(0) runs what the lookup posted to the main thread without moving the clock.
        idle(0);
        // Setting is clicked only if the lookup made it visible; the caller checks which case
        // happened.
        if (setting.getVisibility() == View.VISIBLE) {
            setting.performClick();
        }
        return setting;
    }

    private static Intent view(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    @Test
    public void aSharedOrOpenedLinkGivesTheVideoOrPlaylistWithItsFullTitle() throws Exception {
        // The link is picked out of the text around it; a youtu.be short link gives the video id.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Some words https://youtu.be/Rt3dYv9Ke2u");
        assertEquals(View.VISIBLE, share(send).getVisibility());
        assertEquals("Rt3dYv9Ke2u", prefs.getString("Alarm_Tone_ID", ""));
        assertEquals("Rooster Alarm Call", prefs.getString("Alarm_Tone_Title", ""));
        assertFalse(prefs.getBoolean("Alarm_Tone_Use_List_ID", true));

        // The v parameter of a watch URL gives the id, and the feature parameter after it is
        // ignored.
        share(view("https://www.youtube.com/watch?v=Sx5fZw4Mn6v&feature=share"));
        assertEquals("Sx5fZw4Mn6v", prefs.getString("Alarm_Tone_ID", ""));
        assertEquals("Upbeat Wake Up Mix", prefs.getString("Alarm_Tone_Title", ""));

        // A playlist URL is saved as Alarm_Tone_List_ID with the playlist flag on, and the title
        // is the playlist's.
        share(view("https://www.youtube.com/playlist?list=PLm0rn1ngW4keUpL1st"));
        assertEquals("PLm0rn1ngW4keUpL1st", prefs.getString("Alarm_Tone_List_ID", ""));
        assertEquals("Morning Playlist", prefs.getString("Alarm_Tone_Title", ""));
        assertTrue(prefs.getBoolean("Alarm_Tone_Use_List_ID", false));
    }

    @Test
    public void aLinkWhosePageIsMissingLeavesSettingHidden() throws Exception {
        // A link whose id has no page leaves Setting invisible, so share never clicks it.
        assertEquals(View.INVISIBLE, share(view("https://youtu.be/NotInTheCatalogue")).getVisibility());
    }
}
