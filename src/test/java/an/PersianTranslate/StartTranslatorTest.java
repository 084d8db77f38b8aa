/*
 * Robolectric tests of StartTranslator's main screen cover what start-up builds and what destroy
 * releases, the clear button, text sizes, sharing, voice input and the speaker toggle. The class
 * also holds the two helpers that the other test classes import statically. launchFresh is called
 * before every activity is created. translate turns a button click into a finished result before
 * any assertion runs.
 */
package an.PersianTranslate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The jobs of the main screen that need no translation service. */
@RunWith(RobolectricTestRunner.class)
public class StartTranslatorTest {

    StartTranslator activity;

    @Before
    public void launch() {
        activity = launchFresh();
    }

    /** Static fields live on between tests in one JVM: each test starts with them reset. */
    static StartTranslator launchFresh() {
        // New activities read these statics (the share test shows this for lastOutput), so values
        // left by an earlier test would appear in the next activity.
        StartTranslator.history.clear();
        StartTranslator.lastInput = "";
        StartTranslator.lastOutput = "";
        StartTranslator.lastAdTime = 0L;
        return Robolectric.setupActivity(StartTranslator.class);
    }

    /** Types text, clicks a translate button and waits for the task to show its result. */
    static void translate(StartTranslator activity, int button, String text) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.editTextFarsi)).setText(text);
        activity.findViewById(button).performClick();
        // Robolectric's main looper is paused, so a queued result appears only when idle runs it;
        // passes of 10 ms sleep plus idle repeat up to 500 times, about five seconds.
        for (int i = 0; i < 500 && activity.resultReady == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails here, before any later assertion, when no result arrived within those five
        // seconds.
        assertEquals(1, activity.resultReady);
    }

    @Test
    public void startShowsMainScreenMenuAndSpeech() {
        // starts is seeded to 3 before the activity is built, and start-up copies it into
        // startCount.
        RuntimeEnvironment.getApplication().getSharedPreferences("StartTranslator", 0).edit().putInt("starts", 3).commit();
        ActivityController<StartTranslator> controller = Robolectric.buildActivity(StartTranslator.class).setup();
        activity = controller.get();
        assertNotNull(activity.getActionBar());
        assertEquals(3, activity.startCount);
        assertNotNull(activity.findViewById(R.id.editTextFarsi));
        // copy stays hidden until a translation has produced something to copy.
        assertEquals(View.GONE, activity.findViewById(R.id.copy).getVisibility());
        Menu menu = shadowOf(activity).getOptionsMenu();
        // speech must stay the first menu item, because speechMenuTogglesTheSpeakerIcon reads its
        // icon at position 0.
        assertEquals(R.id.speech, menu.getItem(0).getItemId());
        assertNotNull(menu.findItem(R.id.voiceInput));
        assertNotNull(menu.findItem(R.id.share));
        // The two speech engines exist only after a delay, so 300 ms of looper time are run before
        // they are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNotNull(activity.persianTts);
        assertNotNull(activity.englishTts);
        controller.destroy();
        assertTrue(shadowOf(activity.persianTts).isShutdown());
        assertTrue(shadowOf(activity.englishTts).isShutdown());
    }

    @Test
    public void clearButtonShowsWithTextEmptiesItAndLogsTheEvent() {
        EditText input = activity.findViewById(R.id.editTextFarsi);
        View clear = activity.findViewById(R.id.ivClear);
        input.setText("salam");
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        // The clear click is the first Analytics event of the test, logged as its name and value.
        assertEquals("clear 1", ShadowLog.getLogsForTag("Analytics").get(0).msg);
    }

    @Test
    public void fontSizeOfInputAndResultFollowsTextLength() throws InterruptedException {
        // getTextSize returns pixels, so sizes in sp are scaled by scaledDensity: 60 characters
        // give 18 sp in both views, 201 characters give 16 sp and 3 characters give 20 sp.
        float sp = activity.getResources().getDisplayMetrics().scaledDensity;
        // Latin text on faTranslate comes back exactly as typed, so the input and the result have
        // the same length.
        translate(activity, R.id.faTranslate, "a".repeat(60));
        assertEquals(18 * sp, ((TextView) activity.findViewById(R.id.editTextFarsi)).getTextSize(), 0.01);
        assertEquals(18 * sp, ((TextView) activity.findViewById(R.id.result)).getTextSize(), 0.01);
        translate(activity, R.id.faTranslate, "a".repeat(201));
        assertEquals(16 * sp, ((TextView) activity.findViewById(R.id.result)).getTextSize(), 0.01);
        translate(activity, R.id.faTranslate, "abc");
        assertEquals(20 * sp, ((TextView) activity.findViewById(R.id.result)).getTextSize(), 0.01);
    }

    @Test
    public void shareSendsTheLastResult() throws InterruptedException {
        // Share wraps an ACTION_SEND carrying the last result in a chooser, so the send intent is
        // read from EXTRA_INTENT.
        translate(activity, R.id.faTranslate, "hello");
        shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.share, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("hello", send.getStringExtra(Intent.EXTRA_TEXT));

        // A new activity created without launchFresh still shares "hello", because the last result
        // lives in static state rather than in the activity.
        activity = Robolectric.setupActivity(StartTranslator.class);
        shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.share, 0);
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hello", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void voiceInputFillsTheInputOrToastsWithoutRecogniser() {
        Menu menu = shadowOf(activity).getOptionsMenu();
        // Voice input starts the recogniser for a result with request code 100, and the first
        // entry of EXTRA_RESULTS returned with RESULT_OK fills the input.
        menu.performIdentifierAction(R.id.voiceInput, 0);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
        assertEquals(100, request.requestCode);
        Intent data = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("good morning")));
        shadowOf(activity).receiveResult(request.intent, StartTranslator.RESULT_OK, data);
        assertEquals("good morning", ((TextView) activity.findViewById(R.id.editTextFarsi)).getText().toString());

        // checkActivities(true) makes Robolectric throw ActivityNotFoundException when no activity
        // resolves an intent, and none is registered for speech recognition, so this launch fails
        // and the app shows a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        menu.performIdentifierAction(R.id.voiceInput, 0);
        assertEquals("Speech not supported", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void speechMenuTogglesTheSpeakerIcon() {
        Menu menu = shadowOf(activity).getOptionsMenu();
        menu.performIdentifierAction(R.id.speech, 0);
        assertTrue(activity.speechEnabled);
        // Drawables are compared by constant state because getDrawable returns a new object on
        // each call.
        assertEquals(activity.getDrawable(R.drawable.speakerOn).getConstantState(), menu.getItem(0).getIcon().getConstantState());
        menu.performIdentifierAction(R.id.speech, 0);
        assertEquals(false, activity.speechEnabled);
        assertEquals(activity.getDrawable(R.drawable.speakerOff).getConstantState(), menu.getItem(0).getIcon().getConstantState());
    }
}
