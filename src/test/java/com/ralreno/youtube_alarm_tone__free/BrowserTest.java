/*
 * Runs YoutubeBrowser end to end against the servers that YoutubeStandIn provides for the class:
 * it opens the browser, searches, loads thumbnails and acts on a tapped result. openBrowser goes
 * through the Choose tone button, so the browser gets the intent the app itself builds. type and
 * thumbnails drive the searches and wait for the background loading. Results are checked through
 * the title text, the gallery adapter, the saved PreKeyword and tone preferences, and the
 * activities started from the result dialog.
 */
package com.ralreno.youtube_alarm_tone__free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.YoutubeStandIn;

/** Finding a tone against the YouTube servers' stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    /**
     * As a ClassRule it wraps all the tests of this class once, not each test.
     */
    @ClassRule
    public static final YoutubeStandIn youtube = new YoutubeStandIn();
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("Alarm_Data", Context.MODE_PRIVATE);

    /** Opens the browser from the settings screen's button, and lets its first search run. */
    private YoutubeBrowser openBrowser() {
        Alarm_Setting setting = Robolectric.setupActivity(Alarm_Setting.class);
        setting.findViewById(R.id.choose_tone_button).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        YoutubeBrowser browser = Robolectric.buildActivity(YoutubeBrowser.class, opened).setup().get();
        // One second of looper time lets the search started on opening post its first result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return browser;
    }

    static void type(YoutubeBrowser browser, String keyword) {
        EditText field = browser.findViewById(R.id.keywords_editText);
        // Focus moves to the field first, as when a user taps into it, before the text is set and
        // Search is clicked.
        shadowOf(browser).setCurrentFocus(field);
        field.setText(keyword);
        browser.findViewById(R.id.keywords_search_button).performClick();
        // Three milliseconds of looper time are enough for the title to show; thumbnails load
        // apart from this and are awaited in thumbnails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3));
    }

    /** Waits for the thumbnails that the background task loads into the gallery. */
    private static Gallery thumbnails(YoutubeBrowser browser, int count) throws InterruptedException {
        Gallery gallery = browser.findViewById(R.id.video_gallery);
        // Polls up to 200 times at 50 ms, about ten seconds: the real thread sleeps so background
        // loading can run, and idling the looper lets posted items reach the adapter. It stops
        // early once count items are there.
        for (int wait = 0; wait < 200 && gallery.getAdapter().getCount() < count; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails if fewer, or more, than count thumbnails arrived.
        assertEquals(count, gallery.getAdapter().getCount());
        return gallery;
    }

    private static String title(YoutubeBrowser browser) {
        return ((TextView) browser.findViewById(R.id.title_textView)).getText().toString();
    }

    @Test
    public void aTypedKeywordListsItsResultsAndAKeywordWithNoMatchSaysSo() throws Exception {
        YoutubeBrowser browser = openBrowser();
        type(browser, "piano music");
        assertEquals("Gentle Piano Morning", title(browser));
        Gallery gallery = thumbnails(browser, 2);
        for (int i = 0; i < 2; i++) {
            assertNotNull(((BitmapDrawable) gallery.getAdapter().getItem(i)).getBitmap());
        }
        // The keyword is saved encoded, with the space becoming +.
        assertEquals("piano+music", prefs.getString("PreKeyword", ""));
        // Selecting the second thumbnail switches the title to that result's.
        gallery.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Piano Lullaby Reversed", title(browser));

        type(browser, "zzz");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(browser.getString(R.string.Browser_No_Data), shadowOf(dialog).getMessage());
        // A keyword with no results shows the no-data dialog and leaves the last keyword that
        // found results saved.
        assertEquals("piano+music", prefs.getString("PreKeyword", ""));

        // A keyword holding & still finds its result.
        type(browser, "rise & shine");
        assertEquals("Rise & Shine", title(browser));
    }

    @Test
    public void aNewSearchWhileThumbnailsStillLoadShowsOnlyItsOwn() throws Exception {
        List<Runnable> loading = new ArrayList<>();
        // Every AsyncTask's work is collected in loading instead of run, so the loads of both
        // searches wait.
        ShadowPausedAsyncTask.overrideExecutor(loading::add);
        YoutubeBrowser browser = openBrowser();
        type(browser, "sunrise");
        type(browser, "piano music");
        // Running the queued loads late, the first search's included, must still leave only the
        // second search's two thumbnails.
        loading.forEach(Runnable::run); // the earlier searches' loading runs late
        thumbnails(browser, 2);
    }

    @Test
    public void withNoKeywordTypedTheSavedOneOrElseMusicIsSearched() {
        // With no saved keyword, the opening search returns a result titled Gentle Piano Morning.
        assertEquals("Gentle Piano Morning", title(openBrowser()));
        // A saved PreKeyword replaces the default for the next opening search.
        prefs.edit().putString("PreKeyword", "rooster").commit();
        YoutubeBrowser browser = openBrowser();
        assertEquals("Rooster Alarm Call", title(browser));
    }

    @Test
    public void aTappedResultPlaysSetsOrSharesItAndSelectedShowsTheToneInTheSettings() throws Exception {
        // sunrise returns four results.
        prefs.edit().putString("PreKeyword", "sunrise").commit();
        YoutubeBrowser browser = openBrowser();
        Gallery gallery = thumbnails(browser, 4);

        // Position 1 is the second thumbnail; clicking it opens a dialog with four actions.
        gallery.performItemClick(null, 1, 1);
        ShadowAlertDialog actions = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Arrays.asList("Play this video", "Set as alarm tone", "Share this video", "Cancel"),
                Arrays.asList(actions.getItems()));
        // Play starts the preview activity with the video's id and title as the VID and VTitle
        // extras.
        actions.clickOnItem(0);
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(Youtube_Video_New_API_Test.class.getName(), play.getComponent().getClassName());
        assertEquals("Tc8gAb7Lp1w", play.getStringExtra("VID"));
        assertEquals("Ocean Waves Sunrise", play.getStringExtra("VTitle"));

        gallery.performItemClick(null, 2, 2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // Share starts a chooser whose EXTRA_INTENT holds the watch URL built from the video id.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://www.youtube.com/watch?v=Ud2hBc6Nq9x", share.getStringExtra(Intent.EXTRA_TEXT));

        gallery.performItemClick(null, 1, 1);
        // Set as alarm tone stores the id and title and turns the playlist flag off.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("Tc8gAb7Lp1w", prefs.getString("Alarm_Tone_ID", ""));
        assertEquals("Ocean Waves Sunrise", prefs.getString("Alarm_Tone_Title", ""));
        assertFalse(prefs.getBoolean("Alarm_Tone_Use_List_ID", true));

        browser.findViewById(R.id.selected_button).performClick();
        // Selected starts a new Alarm_Setting; building it from that intent shows the title just
        // saved.
        Alarm_Setting setting = Robolectric.buildActivity(Alarm_Setting.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("Ocean Waves Sunrise", ((TextView) setting.findViewById(R.id.tone_title_textView)).getText().toString());
    }
}
