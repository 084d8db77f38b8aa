/*
 * Robolectric tests that drive StartTranslator through real HTTP translations against the server
 * that TranslateTest's static hooks start once per class and announce through the translate.url
 * system property. Before each test, launchFresh resets the activity's static history, last input
 * and output and ad time, so nothing from an earlier test leaks in. Robolectric also gives each
 * test fresh preferences, so the starts and rated counters begin at 0. Steps that queue work go
 * through translate or pressBack, which run the paused main looper, and interstitial shows are
 * counted from log lines rather than from views.
 */
package an.PersianTranslate;

import static an.PersianTranslate.StartTranslatorTest.translate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

/** What follows a translation: copy, history, speech, the rate and exit prompts, and ads. */
@RunWith(RobolectricTestRunner.class)
public class AfterTranslationTest {

    /**
     * Reassigned when a test creates the screen again, so text and pressBack always act on the
     * newest activity.
     */
    StartTranslator activity;

    @BeforeClass
    public static void startService() throws Exception {
        TranslateTest.startService();
    }

    @AfterClass
    public static void stopService() {
        TranslateTest.stopService();
    }

    @Before
    public void launch() {
        activity = StartTranslatorTest.launchFresh();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The file in which the app keeps its starts and rated counters; tests read it and seed it
     * directly.
     */
    SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("StartTranslator", Context.MODE_PRIVATE);
    }

    /**
     * Each call uses different text ("hello 0", "hello 1" and so on), so no call repeats an
     * earlier input that the activity's cache would answer.
     */
    void translateTimes(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            translate(activity, R.id.faTranslate, "hello " + i);
        }
    }

    /**
     * Both halves are sent because Activity acts on back at key up, and only for a press whose key
     * down it tracked; idle then runs any main-thread work the press queued.
     */
    void pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void copyPutsTheResultOnTheClipboard() throws Exception {
        translate(activity, R.id.enTranslate, "salam");
        activity.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard receives the translated text, not the typed input.
        assertEquals("سالام", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("copied!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyListsPairsNewestFirstAndReturnsToMain() throws Exception {
        translate(activity, R.id.enTranslate, "salam");
        translate(activity, R.id.faTranslate, "سلام");
        activity.findViewById(R.id.history).performClick();
        ViewGroup list = activity.findViewById(R.id.historyText);
        // History keeps the input and output of every translation, input before output and the
        // newest pair first, so two translations make four rows.
        assertEquals(4, list.getChildCount());
        assertEquals("سلام", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("slam", ((TextView) list.getChildAt(1)).getText().toString());
        assertEquals("salam", ((TextView) list.getChildAt(2)).getText().toString());

        // The main layout is shown again in place of the history rows, so the test checks that it
        // still holds the newest pair.
        activity.findViewById(R.id.next).performClick();
        assertEquals("سلام", text(R.id.editTextFarsi));
        assertEquals("slam", text(R.id.result));

        activity.findViewById(R.id.history).performClick();
        activity.findViewById(R.id.clearHistory).performClick();
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.historyText)).getChildCount());
        // Clearing empties the static list itself as well as its rows.
        assertTrue(StartTranslator.history.isEmpty());
        // Back on the history screen returns to the main screen instead of finishing the activity.
        pressBack();
        assertNotNull(activity.findViewById(R.id.editTextFarsi));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void switchedOnSpeechSpeaksTheResult() throws Exception {
        translate(activity, R.id.enTranslate, "salam");
        // The languages are made available first and the screen is then created again, because its
        // two engines appear only after about 300 ms of looper time following setup.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("fa"));
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en"));
        activity = Robolectric.setupActivity(StartTranslator.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The init listeners are fired by hand with SUCCESS; the nulls that follow show that
        // nothing is spoken while speech is still off.
        shadowOf(activity.persianTts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(activity.englishTts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertNull(shadowOf(activity.persianTts).getLastSpokenText());
        assertNull(shadowOf(activity.englishTts).getLastSpokenText());

        // Once speech is on, an English-to-Persian result is read by persianTts and a
        // Persian-to-English result by englishTts.
        shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.speech, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        translate(activity, R.id.enTranslate, "salam");
        assertEquals("سالام", shadowOf(activity.persianTts).getLastSpokenText());
        translate(activity, R.id.faTranslate, "hello");
        assertEquals("hello", shadowOf(activity.englishTts).getLastSpokenText());
    }

    @Test
    public void rateYesOpensTheStorePage() throws Exception {
        // With starts at 0, five translations bring no rate dialog and the sixth shows it.
        translateTimes(5);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        translateTimes(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Polls up to 100 times at 10 ms each, about one second, running the main looper on each
        // pass, and stops early once rated is nonzero.
        for (int i = 0; i < 100 && preferences().getInt("rated", 0) == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=an.PersianTranslate", store.getDataString());
        assertEquals(1, preferences().getInt("rated", 0));
    }

    @Test
    public void rateLaterCountsAStartAndRatedKeepsThePromptOff() throws Exception {
        translateTimes(6);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button counts one start, taking starts from 0 to 1.
        assertEquals(1, preferences().getInt("starts", 0));

        // reset keeps the first activity's dialog from being returned as the latest; with rated at
        // 1, six translations on the new screen bring no dialog.
        ShadowAlertDialog.reset();
        preferences().edit().putInt("rated", 1).commit();
        activity = Robolectric.setupActivity(StartTranslator.class);
        translateTimes(6);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backShowsTheExitPromptOrCountsAStartAndFinishes() throws Exception {
        // On a fresh screen with no dialog showing, back finishes at once and counts one start.
        pressBack();
        assertTrue(activity.isFinishing());
        assertEquals(1, preferences().getInt("starts", 0));

        // Seeded at 7 so that the one start counted on leaving through the exit dialog shows as 8.
        preferences().edit().putInt("starts", 7).commit();
        activity = Robolectric.setupActivity(StartTranslator.class);
        translateTimes(6);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        pressBack();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        // Back now opens a second dialog, distinct from the rate dialog, and the screen stays open
        // until that dialog's negative button is clicked.
        assertTrue(exit != rate && exit.isShowing());
        assertFalse(activity.isFinishing());
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(8, preferences().getInt("starts", 0));
    }

    @Test
    public void bannerOnBothScreensAndInterstitialAtMostOnceInFiveMinutes() throws Exception {
        // The banner is the first child of the ad container, both on the main screen here and on
        // the history screen below.
        assertTrue(((ViewGroup) activity.findViewById(R.id.ad)).getChildAt(0) instanceof AdView);
        translateTimes(3);
        activity.findViewById(R.id.history).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ViewGroup) activity.findViewById(R.id.ad)).getChildAt(0) instanceof AdView);
        activity.findViewById(R.id.next).performClick();

        translateTimes(1);
        // By the fourth translation lastAdTime is set, but the interstitial shows only once two
        // seconds of looper time have passed.
        long scheduled = StartTranslator.lastAdTime;
        assertTrue(scheduled > 0);
        assertEquals(0, shown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, shown());

        // Three more translations within those seconds leave lastAdTime unchanged and show nothing
        // more; the looper clock has moved far less than the five minutes in the test's name.
        translateTimes(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(scheduled, StartTranslator.lastAdTime);
        assertEquals(1, shown());
    }

    /**
     * Counts shows by the line the app logs under the Admob tag when full-screen content appears.
     */
    long shown() {
        return ShadowLog.getLogsForTag("Admob").stream()
                .filter(log -> log.msg.equals("Ad showed fullscreen content.")).count();
    }
}
