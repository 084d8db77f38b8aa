/*
 * Starts one TranslateServer per class on a free local port and points the app at it through the
 * translate.url system property; AfterTranslationTest calls the same static start and stop. Each
 * test resets static state, makes a real HTTP round trip through a translate button, and checks
 * the result together with translationState, the caches and the flags.
 */
package an.PersianTranslate;

import static an.PersianTranslate.StartTranslatorTest.translate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import translate.TranslateServer;

/** Both translate buttons against the translation stand-in, which the tests start. */
@RunWith(RobolectricTestRunner.class)
public class TranslateTest {

    static HttpServer server;
    StartTranslator activity;

    @BeforeClass
    public static void startService() throws Exception {
        server = TranslateServer.start(0);
        // Port 0 lets the system choose the port, so the URL is built from the port actually
        // bound; the property must be set before any translation runs.
        System.setProperty("translate.url",
                "http://127.0.0.1:" + server.getAddress().getPort() + TranslateServer.PATH);
    }

    @AfterClass
    public static void stopService() {
        server.stop(0);
    }

    @Before
    public void launch() {
        activity = StartTranslatorTest.launchFresh();
    }

    String result() {
        return ((TextView) activity.findViewById(R.id.result)).getText().toString();
    }

    @Test
    public void englishToPersianShowsResultAndServesRepeatsFromCache() throws Exception {
        translate(activity, R.id.enTranslate, "salam");
        // The server lowercases the text and maps it letter by letter: s, a, l, a, m become س, ا,
        // ل, ا, م.
        assertEquals("سالام", result());
        assertEquals(0, activity.translationState);
        assertEquals("History (1)", ((TextView) activity.findViewById(R.id.history)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.copy).getVisibility());
        assertEquals(activity.getString(R.string.enTranslate),
                ((TextView) activity.findViewById(R.id.enTranslate)).getText().toString());

        translate(activity, R.id.enTranslate, "salam");
        // The repeated input is answered with translationState 4 and the same text.
        assertEquals(4, activity.translationState);
        assertEquals("سالام", result());
    }

    @Test
    public void persianToEnglishTranslatesPersianAndPassesLatinThrough() throws Exception {
        translate(activity, R.id.faTranslate, "سلام");
        // The letters س, ل, ا, م map back to s, l, a, m.
        assertEquals("slam", result());
        assertEquals(0, activity.translationState);

        translate(activity, R.id.faTranslate, "good day");
        // Latin input on the Persian button comes back unchanged, with translationState 6, and is
        // kept out of persianCache.
        assertEquals(6, activity.translationState);
        assertEquals("good day", result());
        assertFalse(activity.persianCache.containsKey("good day"));
    }

    @Test
    public void emptyInputGivesEmptyResultThatIsNotCached() throws Exception {
        translate(activity, R.id.enTranslate, "");
        assertEquals("", result());
        assertFalse(activity.translatedFlag);
        assertFalse(activity.englishCache.containsKey(""));
    }

    @Test
    public void quotesAndLineBreaksComeBack() throws Exception {
        translate(activity, R.id.enTranslate, "it's \"ok\"\nno");
        // Letters are mapped one by one after lowercasing; the double quotes around ok are
        // expected back as single quotes, while the apostrophe and the line break come back as
        // sent.
        assertEquals("یت'س 'وک'\nنو", result());
    }
}
