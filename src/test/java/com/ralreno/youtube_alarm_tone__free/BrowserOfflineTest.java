/*
 * Without the YoutubeStandIn rule the browser's searches fail. The test expects the
 * Browser_No_Data message after the first search, and a search button that still accepts clicks
 * once another keyword is typed.
 */
package com.ralreno.youtube_alarm_tone__free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Finding a tone with the YouTube servers out of reach: no stand-in runs for this class. */
@RunWith(RobolectricTestRunner.class)
public class BrowserOfflineTest {
    @Test
    public void aFailedSearchSaysSoAndTheSearchButtonWorksAgain() {
        YoutubeBrowser browser = Robolectric.setupActivity(YoutubeBrowser.class);
        // One second of looper time lets the search begun on opening finish and post its failure
        // dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(browser.getString(R.string.Browser_No_Data), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        BrowserTest.type(browser, "rooster");
        assertTrue(browser.findViewById(R.id.keywords_search_button).isClickable());
    }
}
