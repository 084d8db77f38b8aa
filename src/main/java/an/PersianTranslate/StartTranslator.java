package an.PersianTranslate;

import analytics.Analytics;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class StartTranslator extends Activity {

    TextToSpeech persianTts;
    TextToSpeech englishTts;
    private Menu optionsMenu;
    Boolean enabled =true;
    Boolean adFree = false;
    String inputText = "";
    int translationState = 0;
    String lastError = "";
    Boolean translatedFlag = false;
    String defaultValue = "1";
    /**
     * Keyed by the exact input string, whitespace included, and only non-empty results are stored.
     * Both caches belong to this instance and start empty in a new one.
     */
    HashMap persianCache = new HashMap<>();
    HashMap englishCache = new HashMap<>();
    ArrayList latinLetters = new ArrayList();

    Intent restartIntent;

    /**
     * Static, so entries survive a new activity instance in the same process but are lost when the
     * process ends.
     */
    static HashMap  history = new HashMap<>();


    String outputText = "";
    long lastClickTime = 0;
    long previousClickTime = 0;
    int translationCount = 0;
    String lastQuery = "";
    int resultReady = 0;
    Boolean backPressed = false;
    final int historyLimit = 100;
    boolean speechEnabled = false;
    private NotificationManager notificationManager;
    // time the last interstitial was scheduled (static so it survives activity recreation)
    static long lastAdTime = 0L;

    int ratedCount = 0;
    int startCount = 0;
    boolean showingHistory = false;
    /**
     * Static, so setupMainLayout can refill the input and result views in a new instance or after
     * returning from history.
     */
    static String lastInput = "";
    static String lastOutput = "";

    private InterstitialAd interstitialAd;
    private boolean rateDialogShown = false;





    /**
     * Runs translateEnglishToFarsi off the UI thread. It then shows the result, records it in
     * history, and may speak it and prompt for a rating.
     */
    private class EnglishToFarsiTask extends AsyncTask<Void, Void, Void> {

        private ProgressDialog progressDialog = new ProgressDialog(StartTranslator.this);

        @Override
        protected void onPreExecute() {
            // Disabling the button keeps a second click from starting another task that writes the
            // same inputText and outputText fields.
            final Button translateButton = findViewById(R.id.enTranslate);
            translateButton.setEnabled(false);
            translateButton.setText(StartTranslator.this.getString(R.string.eTranslate));
        }

        /**
         * Any exception is swallowed. onPostExecute still runs and shows whatever outputText
         * holds, which is empty after a failed request.
         */
        @Override
        protected Void doInBackground(Void... v) {
            // network access happens here

            try{ translateEnglishToFarsi();}catch (Exception e){}
            return null;
        }
        @Override
        protected void onProgressUpdate(Void... progress) {
        }

        @Override
        protected void onPostExecute(Void result) {
            // processing Result UI changes here
            try{
                final Button translateButton = findViewById(R.id.enTranslate);
                translateButton.setEnabled(true);
                translateButton.setText(StartTranslator.this.getString(R.string.enTranslate));

                // Turns literal backslash-n pairs into line breaks; cached and pass-through text
                // also goes through this.
                outputText = outputText.replace("\\n", "\n");

                ((TextView)findViewById(R.id.result)).setText(outputText);
            translationCount = translationCount +1;
                resultReady = 1;
                lastInput = inputText;
                lastOutput = outputText;
                Log.i("TRANSLATLOG","INPUT "+lastInput);
                Log.i("TRANSLATLOG","OUTPUT "+lastOutput);
                int historySize = history.size();
                // Each key is the map size before insertion, so keys run from 0 to n-1 with no
                // gaps. showHistory relies on this to read the newest entry first. Every completed
                // task is recorded, including empty and pass-through results.
                history.put(historySize,new Pair(inputText,outputText));
                final Button historyButton = findViewById(R.id.history);
                historyButton.setVisibility(View.VISIBLE);
                Button copy = findViewById(R.id.copy);

                copy.setVisibility(View.VISIBLE);
                historyButton.setText(getResources().getString(R.string.history)+" ("+history.size()+")");
                historyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showHistory();
                    }
                });


            }catch (Exception e){}
            // Speech runs after the result view is filled, because speakPersian reads its text
            // from that view.
            if (speechEnabled){try{speakPersian();}catch (Exception e){}}
            // Runs after translationCount has been incremented, so the sixth completed translation
            // is the first one that can prompt.
            try {maybeShowRateDialog();}catch (Exception e){}

        }

    }


    /**
     * Farsi-to-English counterpart of EnglishToFarsiTask, with the same result handling.
     */
    private class FarsiToEnglishTask extends AsyncTask<Void, Void, Void> {

        private ProgressDialog progressDialog = new ProgressDialog(StartTranslator.this);

        @Override
        protected void onPreExecute() {
            final Button translateButton = findViewById(R.id.faTranslate);
            translateButton.setEnabled(false);
            translateButton.setText(StartTranslator.this.getString(R.string.eTranslate));
         }

        /**
         * As in the other task, failures are swallowed and onPostExecute still runs.
         */
        @Override
        protected Void doInBackground(Void... v) {
            // network access happens here

            try{ translateFarsiToEnglish();}catch (Exception e){}
            return null;
        }
        @Override
        protected void onProgressUpdate(Void... progress) {
        }

        @Override
        protected void onPostExecute(Void result) {
            // processing Result UI changes here
            try{
                Log.i("TRANSLATE", "exec");

                    final Button translateButton = findViewById(R.id.faTranslate);
                    translateButton.setEnabled(true);
                    translateButton.setText(StartTranslator.this.getString(R.string.faTranslate));

                outputText = outputText.replace("\\n", "\n");

                ((TextView)findViewById(R.id.result)).setText(outputText);


                translationCount = translationCount +1;
                resultReady = 1;

                lastInput = inputText;
                lastOutput = outputText;
                Log.i("TRANSLATLOG","INPUT "+lastInput);
                Log.i("TRANSLATLOG","OUTPUT "+lastOutput);

                int historySize = history.size();
                history.put(historySize,new Pair(inputText,outputText));
                final Button historyButton = findViewById(R.id.history);
                historyButton.setVisibility(View.VISIBLE);
                Button copy = findViewById(R.id.copy);

                copy.setVisibility(View.VISIBLE);
                historyButton.setText(getResources().getString(R.string.history)+" ("+history.size()+")");
                historyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showHistory();
                    }
                });

            }catch (Exception e){}

            if (speechEnabled){try{speakEnglish();}catch (Exception e){}}
            try {maybeShowRateDialog();}catch (Exception e){}

        }


    }

    /**
     * Clears all saved history.
     */
    private void clearHistory() {
        // Emptying the map also restarts history keys at 0, because keys are taken from
        // history.size().
        history.clear();
        ((LinearLayout) findViewById(R.id.historyText)).removeAllViewsInLayout();
        Analytics.getInstance().logEvent("del_history", 1);
    }

    private void retryBannerAd() {
        loadBannerAd();
    }

    private void onRatedInApp(Task task) {
        markRated();
        incrementStarts();
        Analytics.getInstance().logEvent("rate_inapp", 1);
    }


    /**
     * Launches the in-app review flow if the review info was obtained,
     * otherwise opens the app's store page.
     */
    private void rateOnStore(ReviewManager manager, Task reviewInfoTask) {
        if (reviewInfoTask.isSuccessful()) {
            Task flow = manager.launchReviewFlow(
                    StartTranslator.this,
                    (ReviewInfo) reviewInfoTask.getResult());
            // Completing the review flow does not report whether a rating was left, so completion
            // alone is treated as rated.
            flow.addOnCompleteListener((object) -> onRatedInApp(object));
        } else {
            // Marked as rated before the store is opened, so the prompt stays off even if no store
            // link can be launched.
            markRated();
            // Open the Play Store app, falling back to the web page.

            try {
                Intent appStore = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" +
                                getPackageName()));
                startActivity(appStore);
                Analytics.getInstance().logEvent("rate_yes", 1);
            } catch (Exception ex) {
                try {
                    Intent appStore = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" +
                                    getPackageName()));
                    startActivity(appStore);
                } catch (Exception e) {
                    showNoInternetDialog();
                }
            }
        }
    }
    private void onRateYesClicked(DialogInterface dialog, int which) {
        ReviewManager manager = ReviewManagerFactory.create(StartTranslator.this);
        Task request = manager.requestReviewFlow();
        request.addOnCompleteListener((object) -> rateOnStore(manager, object));
    }
    /**
     * Handles the rate dialog's "Later" button.
     */
    private void onRateLaterClicked(DialogInterface dialog, int which) {
        incrementStarts();
    }

    /**
     * No-op click handler usable as a method reference (DialogInterface.OnClickListener).
     */
    private static void ignoreDialog(DialogInterface dialog, int which) {
        // intentionally empty
    }

    /**
     * Called if user rated inside the exit flow. Marks rated and finishes activity.
     */
    private void onRatedInAppAndExit(Task task) {
        markRated();
        incrementStarts();
        Analytics.getInstance().logEvent("rate_inapp", 1);
        finish();
    }

    /**
     * Launches the in-app review flow (finishing the activity afterwards) if the review info was obtained,
     * otherwise opens the app's store page.
     */
    private void rateOnStoreAndExit(ReviewManager manager, Task reviewInfoTask) {
        if (reviewInfoTask.isSuccessful()) {
            Task flow = manager.launchReviewFlow(
                    StartTranslator.this,
                    (ReviewInfo) reviewInfoTask.getResult());
            flow.addOnCompleteListener((object) -> onRatedInAppAndExit(object));
        } else {
            // Same fallback order as rateOnStore, but on this store path the activity keeps
            // running.
            markRated();

            try {
                Intent appStore = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" +
                                getPackageName()));
                startActivity(appStore);
                Analytics.getInstance().logEvent("rate_yes", 1);
            } catch (Exception ex) {
                try {
                    Intent appStore = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" +
                                    getPackageName()));
                    startActivity(appStore);
                } catch (Exception e) {
                    showNoInternetDialog();
                }
            }
        }
    }
    private void onExitRateClicked(DialogInterface dialog, int which) {
        ReviewManager manager = ReviewManagerFactory.create(StartTranslator.this);
        Task request = manager.requestReviewFlow();
        request.addOnCompleteListener((object) -> rateOnStoreAndExit(manager, object));
    }
    /**
     * Handles the exit dialog's "Later" button: counts the start and finishes the activity.
     */
    private void onExitLaterClicked(DialogInterface dialog, int which) {
        incrementStarts();
        finish();
    }
    /**
     * Handles the exit dialog's "No" button.
     * <p>
     * This finishes the activity without incrementing the start counter.
     */
    private void onExitNoClicked(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Loads and configures the interstitial ad. Sets up full-screen content callbacks
     * to handle ad display and dismissal.
     */
    private void loadInterstitialAd() {
        try {
            // Build a request with all of the ad parameters
            AdRequest adRequest = new AdRequest.Builder().build();
            Log.d("Admob", "loadInterstitialAd");
            // Set on each ad as it arrives, since the load finishes later.
            final FullScreenContentCallback callback = new FullScreenContentCallback() {

                @Override
                public void onAdClicked() {
                    // Called when ad is clicked
                    Log.d("Admob", "Ad was clicked.");
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed
                    Log.d("Admob", "Ad dismissed fullscreen content.");
                    // Clearing the field after dismissal, or after a failed show below, makes
                    // showInterstitialAd skip until a new load arrives.
                    interstitialAd = null;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when ad fails to show
                    Log.e("Admob", "Ad failed to show fullscreen content.");
                    interstitialAd = null;
                }

                @Override
                public void onAdImpression() {
                    // Called when an impression is recorded
                    Log.d("Admob", "Ad recorded an impression.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown
                    Log.d("Admob", "Ad showed fullscreen content.");
                }
            };
            // Load an interstitial ad
            InterstitialAd.load(this,
                    "YOUR_INTERSTITIAL_AD_UNIT_ID",
                    adRequest,
                    new InterstitialAdLoadCallback() {
                        // A failed load leaves the field null, so showInterstitialAd does nothing
                        // until a later load succeeds.
                        @Override
                        public void onAdFailedToLoad(LoadAdError lAdError) {
                            // Ad failed to load
                            interstitialAd = null;
                        }

                        @Override
                        public void onAdLoaded(InterstitialAd newAd) {
                            // Ad successfully loaded
                            interstitialAd = newAd;
                            newAd.setFullScreenContentCallback(callback);
                        }
                    });
        } catch (Exception ignored) {}
    }
     
    /**
     * Shows the rate dialog if:
     * - User has not already rated the app
     * - Translation count is greater than 5 and divisible by 6
     * - User doesn't have ad-free version
     * - The dialog has not been shown yet in this session
     */
    private void maybeShowRateDialog() {
        // Prompts at translationCount 6, 12, 18 and so on. The flag set below is never cleared in
        // this instance, so there is at most one prompt per activity instance.
        if (ratedCount == 0 && translationCount > 5 && translationCount % 6 == 0 && !adFree && !rateDialogShown) {
                // Only ask once per session
                rateDialogShown = true;
                showRateDialog();
         }
    }

    /**
     * Displays an interstitial ad if one is ready, then reloads it.
     * Handles exceptions silently to prevent app crashes if ad display fails.
     */
    private void showInterstitialAd() {
        try
        {
        if (interstitialAd != null) {
            // A shown interstitial is used up, so loading the next one starts here.
            interstitialAd.show(StartTranslator.this);
            // Reload the ad for next time
            loadInterstitialAd();
        }}
        catch (Exception e){}
    }

    /**
     * Translates text between the given languages using the Backenster API.
     * Returns only the translated text without any additional formatting.
     * 
     * @param text The text to translate
     * @param from The source language code
     * @param to The target language code
     * @return The translated text
     */
    public static String translateText(String text,String from,String to) {
        // Execute HTTP Post Request
        String result="";
        HttpURLConnection conn = null;
        try {
            URL url = new URL(System.getProperty("translate.url", "https://api-b2b.backenster.com/b1/api/v3/translate/"));
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setRequestProperty("authorization", "YOUR_API_KEY");

            // Send request
            conn.setDoOutput(true);
            conn.setDoInput(true);

            // Only the text is form-encoded, so an & or = typed by the user cannot split the form
            // fields. The from and to codes are sent as given, which holds for codes like fa_IR
            // that contain no reserved characters.
            String data = "from="+from+"&to="+to+"&text=" + URLEncoder.encode(text, "UTF-8") + "&platform=api";

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(data);
            writer.flush();
            writer.close();
            Log.i("TRANSLATELOG","REQUEST INPUT: "+text);
            Log.i("TRANSLATELOG","REQUEST: "+"[{\n" +
                    "\t\"Text\": \""+text+"\"\n" +
                    "}]");
            Log.i("TRANSLATELOG","RESPONSE RESULT: "+conn.getResponseCode());
            // Only a 200 response fills result. Any other status leaves it empty, so the parsing
            // below throws and the method returns "".
            if (conn.getResponseCode() == 200) {
                Log.i("TRANSLATELOG","RESPONSE RESULT: "+conn.getResponseCode());
                // Get Response
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                StringBuffer buffer = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                reader.close();
                result = result+ buffer;
            }
            Log.i("TRANSLATELOG","RESPONSE: " + result);
            Log.i("TRANSLATELOG","RESPONSE: " + "NEXT");
            // Extract only the translated text
            String translation = result.substring(result.indexOf("result\":\"")+9, result.length());
            Log.i("TRANSLATELOG", "RESPONSE3: "+translation);
            // Ends the text at the first "} after that point, which gives Salam in the example
            // above. If the body has no such pair, substring throws and the catch below returns
            // the unparsed body.
            translation = translation.substring(0, translation.indexOf("\"}"));
            // Turns each literal backslash-n pair into a real newline.
            translation = translation.replace("\\n", "\n");
            Log.i("TRANSLATELOG", "RESPONSE3: "+translation);
            return translation;
        }  catch(Exception e) {
        } finally {
            if (conn != null) conn.disconnect();
        }
        // Reached only after an exception. It returns "" when nothing was read, or the raw body
        // when reading worked but parsing did not.
        return result;
    }
    private void showRateDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.rateTitle)
                .setMessage(R.string.rateMessage)
                .setPositiveButton(R.string.rateYes,
                        (o, w) -> onRateYesClicked(o, w))
                .setNegativeButton(R.string.rateLater,
                        (o, w) -> onRateLaterClicked(o, w))
                .setNeutralButton(R.string.rateNo,
                        StartTranslator::ignoreDialog)
                .show();
    }

    /**
     * Displays a dialog asking the user to rate the app before exiting.
     * Sets up positive, negative, and neutral button callbacks.
     */
    private void showExitDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.rateTitle)
                .setMessage(R.string.rateMessage)
                .setPositiveButton(R.string.rateYes,
                        (o, w) -> onExitRateClicked(o, w))
                .setNegativeButton(R.string.rateLater,
                        (o, w) -> onExitLaterClicked(o, w))
                .setNeutralButton(
                        R.string.rateNo,
                        (d, w) -> onExitNoClicked(d, w)).show();
    }

    /**
     * Speaks the shown translation in English using text-to-speech.
     * Tracks speech usage in analytics.
     */
    private void speakEnglish(){
        if (englishTts != null) {
            String text = ((TextView)findViewById(R.id.result)).getText().toString();
            if (text != null && !"".equals(text)) {
                        try {
                            Locale loc = new Locale("en");

                            englishTts.setLanguage(loc);
                            englishTts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
                            Log.i("SPEECH", "English NO ERROR");
                            Analytics.getInstance().logEvent("speech_en", 1);
                        } catch (Exception ex) {
                            Log.i("SPEECH", "English ERROR");
                        }
            }
        }
    }

    /**
     * Speaks the shown translation in Persian using text-to-speech.
     * Selects the Persian language if available, otherwise the device locale.
     */
    private void speakPersian(){
        if (persianTts != null) {
            String text = ((TextView)findViewById(R.id.result)).getText().toString();
            if (text != null && !"".equals(text)) {
                    
                        try {
                            Locale loc = getResources().getConfiguration().locale;
                            // Persian is used only when the engine reports that language itself as
                            // available. Otherwise the device locale from the configuration is
                            // kept.
                            boolean persianFound = (persianTts.isLanguageAvailable(new Locale("fa")) == TextToSpeech.LANG_AVAILABLE);
              
              if (persianFound
                            ) {
                                loc = new Locale("fa");
                            }

                            persianTts.setLanguage(loc);
                            persianTts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
                            Log.i("SPEECH", "Persian NO ERROR");
                            // The suffix is the ISO 639-2 code of the locale used, so
                            // "speech_fa_fas" for Persian, or "speech_fa_eng" on an English device.
                            Analytics.getInstance().logEvent("speech_fa_"+loc.getISO3Language(), 1);
                        } catch (Exception ex) {
                            Log.i("SPEECH", "Persian ERROR");
                        }
            }
        }
    }

    /**
     * Adjusts the font size of the input text based on its length.
     * On screens smaller than large, longer texts use smaller font sizes.
     * 
     * @param length The length of the input text
     */
    private void adjustInputTextSize(int length) {
   

       // Masking screenLayout keeps only the size bits, and >= LARGE covers both large and xlarge
       // screens.
       boolean largeScreen = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
      EditText inputView = findViewById(R.id.editTextFarsi);
      
      // On smaller screens, up to 50 characters use 20 sp, 51 to 200 use 18 sp and over 200 use 16
      // sp. Large screens always use 20 sp.
      if (!largeScreen) {
        if (length > 200) {
            inputView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            return;
        }
        else if (length > 50) {
            inputView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            return;
        }
      }
      inputView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
    }

    /**
     * Adjusts the font size of the output text based on its length.
     * On screens smaller than large, longer texts use smaller font sizes.
     * 
     * @param length The length of the output text
     */
    private void adjustOutputTextSize(int length) {
      boolean largeScreen = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
      TextView resultView = findViewById(R.id.result);
      // Same thresholds as adjustInputTextSize, applied to the result view.
      if (!largeScreen) {
        if (length > 200) {
            resultView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            return;
        }
        else if (length > 50) {
            resultView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            return;
        }
      }    
            resultView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
          
    }
    

    /**
     * Initializes text-to-speech engines for both Persian and English languages.
     * Sets up language options and error handling.
     */
    private void initTextToSpeech() {
        persianTts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                try{      if (status == TextToSpeech.SUCCESS) {
                    Locale loc = getResources().getConfiguration().locale;
                    boolean faFound = false;
                    // This checks the locales the Java runtime knows, not the speech engine.
                    // Engine support is reported by setLanguage below.
                    for (Locale locale : Locale.getAvailableLocales()) {
                        if (locale.getLanguage().equals("fa")) {
                            faFound=true;
                        }
                    }
                    if (faFound) loc = new Locale("fa");
                    int result = persianTts.setLanguage(loc);

                    if (result == TextToSpeech.LANG_MISSING_DATA
                            || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                Log.e("error", "This Language is not supported");
                    } else {
                       // Once the engine is ready it speaks what the result view holds, if
                       // speech is on. An empty view is skipped by the check in speakPersian.
                       if (speechEnabled) speakPersian();
                    }
                } else {
                    Log.e("error", "Initilization Failed!");
                }}catch (Exception e){}

            }
        });
        englishTts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                try{if (status == TextToSpeech.SUCCESS) {
                    Locale loc = new Locale("en");
                    int result = englishTts.setLanguage(loc);

                    if (result == TextToSpeech.LANG_MISSING_DATA
                            || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                Log.e("error", "This Language is not supported");
                    } else {
                       // Likewise speaks the current result as soon as the English engine is
                       // ready, if speech is on.
                       if (speechEnabled) speakEnglish();
                    }
                } else {
                    Log.e("error", "Initilization Failed!");
                }}catch (Exception e){}

            }
        });
    }

    /**
     * Schedules text-to-speech initialization on the UI thread after a short delay.
     */
    private void scheduleTtsInit() {
        try {
            Handler h = new Handler();
            // A Handler made here uses the main thread's looper. The 200 ms delay creates the
            // engines only after onCreate has built the main layout.
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initTextToSpeech();
                }
            }, 200);
        } catch (Exception ignored) {}
    }

    /**
     * Sets up the copy button functionality.
     * Copies the translation result to clipboard when clicked.
     */
    public void setupCopyButton() {
        // The button is shown only when a translation exists. It copies lastOutput, the last
        // completed result.
        if (lastOutput.length()>0) ((Button)findViewById(R.id.copy)).setVisibility(View.VISIBLE);

        ((Button)findViewById(R.id.copy)).setOnClickListener(new View.OnClickListener() {
                                                                 public void onClick(View v) {
                                                                           ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
ClipData clip = ClipData.newPlainText("Translation",lastOutput);
clipboard.setPrimaryClip(clip);
 

 Toast.makeText(StartTranslator.this, "copied!", Toast.LENGTH_SHORT).show();
               Analytics.getInstance().logEvent("copy_main", 1);
                                                                 }
                                                             });
      }



    /**
     * Translates Farsi text to English using the Backenster API.
     * Mostly Latin input is passed through unchanged; results are cached.
     */
    public void translateFarsiToEnglish() {
        Log.i("TRANSLATE", "ArabStart");

        inputText = ((TextView)findViewById(R.id.editTextFarsi)).getText().toString();
        translationState = 0;
        outputText = "";
       // Input judged mostly Latin is copied to the output unchanged, with no request and no cache
       // use. translationState 6 marks this path, 4 marks a cache hit and 0 a fresh request.
       if(isMostlyLatin(inputText)){
        this.translationState=6;
        outputText=inputText;
    }else if (!persianCache.containsKey(inputText)) { 
          
           String result = "";

            Log.i("TRANSLATELOG","MYTRANSLATE START");

            
           
            Log.i("TRANSLATELOG","MYTRANSLATE RESULT: "+result);
        
        result = translateText(inputText,"fa_IR","en_GB");
            Log.i("TRANSLATE", result);
        outputText = result;
          // Both entities become a single quote, so &quot; shows as ' rather than ". Cached values
          // hold the text after this replacement.
          outputText = outputText.replaceAll("&#39;", "'");//fix quotes and html character issues
          
          outputText=outputText.replaceAll("&quot;", "'");//fix quotes and html character issues
          // Only non-empty results set translatedFlag and enter the cache. A failed request for the same
          // text is therefore tried again on the next click.
          if (result.length()>0) {
              translatedFlag = true;
              persianCache.put(inputText, outputText);
          }
          } else {
            outputText = (String)persianCache.get(inputText);
            translationState = 4;
        }
       
        
    }





    /**
     * Determines if the input text is mostly in Latin alphabet (English).
     * 
     * @param text The text to analyze
     * @return true if the text is mostly in Latin alphabet, false otherwise
     */
    public Boolean isMostlyLatin(String text) {
        int len = text.length();
        int latinCount = 0;
        for (int i = 0; i < text.length(); i++) {
            // Each character is upper-cased before the lookup, so a and A count alike. Repeated
            // entries from earlier populateLatinLetters calls do not change the contains result.
            if (latinLetters.contains(String.valueOf(text.charAt(i)).toUpperCase())) {
                latinCount++;
            }
        }
        Log.i("LATINCOUNT",""+latinCount);
        // Needs strictly more than half. For "ab12", 2 of 4 characters count, and 2 > 2.0 is
        // false. Empty text gives 0 > 0.0, which is also false, so it goes on to the cache and the
        // request. Only A to Z count, so digits, spaces and accented letters weigh against a Latin
        // result.
        return latinCount>(len/2.0);
    }

    /**
     * Populates the list of Latin letters used to detect if text is in English.
     */
    public void populateLatinLetters(){
        latinLetters.add("A");
        latinLetters.add("B");
        latinLetters.add("C");
        latinLetters.add("D");
        latinLetters.add("E");
        latinLetters.add("F");
        latinLetters.add("G");
        latinLetters.add("H");
        latinLetters.add("I");
        latinLetters.add("J");
        latinLetters.add("K");
        latinLetters.add("L");
        latinLetters.add("M");
        latinLetters.add("N");
        latinLetters.add("O");
        latinLetters.add("P");
        latinLetters.add("Q");
        latinLetters.add("R");
        latinLetters.add("S");
        latinLetters.add("T");
        latinLetters.add("U");
        latinLetters.add("V");
        latinLetters.add("W");
        latinLetters.add("X");
        latinLetters.add("Y");
        latinLetters.add("Z");
      }

    /**
     * Translates English text to Farsi using the Backenster API.
     * Results are cached.
     */
    public void translateEnglishToFarsi() {
        Log.i("TRANSLATE", "ArabStart");

     inputText = ((TextView)findViewById(R.id.editTextFarsi)).getText().toString();
        translationState = 0;
        outputText = "";
       
           // This direction has no Latin check, so any text, Persian included, is sent to the
           // service or served from the cache.
           if (!englishCache.containsKey(inputText)) {
          
            String result = "";
            
          
             Log.i("TRANSLATELOG","MYTRANSLATE START");

            
           
            Log.i("TRANSLATELOG","MYTRANSLATE RESULT: "+result);
        
        result = translateText(inputText,"en_GB","fa_IR");
            Log.i("TRANSLATE", result);
        outputText = result;
        
                outputText = outputText.replaceAll("&#39;", "'");//fix quotes and html character issues
                outputText=outputText.replaceAll("&quot;", "'");//fix quotes and html character issues
          
          
          // As in the Farsi direction, an empty result is neither flagged nor cached.
          if (result.length()>0) {
              translatedFlag = true;
              englishCache.put(inputText, outputText);
          }
            
          } else {
            outputText = (String)englishCache.get(inputText);
            translationState = 4;
        }
       
        
    }

    /**
     * Launches the voice input activity for speech-to-text functionality.
     */
    public void startVoiceInput() {
    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
    // Specify free form input
    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,
                    Locale.getDefault());
    intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                    "Record");
    try {
        // The recognized text comes back in onActivityResult under request code 100. Without a
        // recognizer app, a toast is shown instead.
        startActivityForResult(intent, 100);
    } catch (ActivityNotFoundException e) {
        Toast.makeText(getApplicationContext(),
                       "Speech not supported",
                       Toast.LENGTH_SHORT).show();
    }
    }

    /**
     * Called when activity is started.
     */
    @Override
    protected void onStart(){
        super.onStart();
    }

    /**
     * Called when activity is stopped.
     */
    @Override
    protected void onStop(){
        super.onStop();
    }

    /**
     * Called when activity is destroyed. Shuts down both text-to-speech engines.
     */
    @Override
    protected void onDestroy(){
        if (persianTts != null) persianTts.shutdown();
        if (englishTts != null) englishTts.shutdown();
        super.onDestroy();
    }

    /**
     * Records that the user has rated the app to prevent showing the rate dialog again.
     * Uses SharedPreferences to store the rating status.
     */
    public void markRated() {
       // Uses activity-scoped preferences, the same file loadPreferences reads "rated" from at
       // creation. apply writes in the background.
       SharedPreferences settings = getPreferences(MODE_PRIVATE);
       SharedPreferences.Editor editor = settings.edit();
       editor.putInt("rated", 1);
       // Commit the edits!
       editor.apply();
       ratedCount = 1;
    }

    /**
     * Toggles the speech functionality on or off.
     * Updates the menu item icon to reflect the current state.
     */
    public void toggleSpeech() {
         // The speaker icon tracks speechEnabled, which the translation tasks read before
         // speaking.
         if (!speechEnabled) {
                                                            MenuItem item = optionsMenu.getItem(0);
                                                            item.setIcon(ContextCompat.getDrawable(this, R.drawable.speakerOn));
                                                           
                                                            speechEnabled = true;
                                                        } else {
                                                             MenuItem item = optionsMenu.getItem(0);
                                                            item.setIcon(ContextCompat.getDrawable(this, R.drawable.speakerOff));
                                                           
                                                            speechEnabled = false;
                                                        }
      
    }

    /**
     * Increments the app start counter in SharedPreferences.
     * Used to track app usage and determine when to show dialogs.
     */
    public void incrementStarts() {
       SharedPreferences settings = getPreferences(MODE_PRIVATE);
        // Re-reads the stored count before adding one, so the field always matches storage; a
        // stored 6 becomes 7.
        startCount = settings.getInt("starts", 0);
        startCount=startCount + 1;
        SharedPreferences.Editor editor = settings.edit();
       editor.putInt("starts", startCount);
       // Commit the edits!
       editor.apply();
    }

    /**
     * Loads and displays a banner ad in the ad container.
     * Configures ad size and request parameters.
     */
    public void loadBannerAd() {
        // Decide banner size based on available width
        LinearLayout adContainer = findViewById(R.id.ad);

        // Banner ad unit id
        String adUnitId = "YOUR_BANNER_AD_UNIT_ID";

        // compute width in dp
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        float density = outMetrics.density;
        // Converts the container width from pixels to dp. For example, 1080 px at density 2.75
        // gives 392 dp after truncation, and the adaptive banner size is computed from that value.
        int adWidth = (int) (adContainer.getWidth() / density);
        if (adWidth == 0) {
            // view not laid out yet — try again after layout
            Runnable retry = () -> retryBannerAd();
            // A container that stays at zero width posts another retry on every pass.
            adContainer.post(retry);
            return;
        }

        AdView adView = new AdView(this);
        adView.setAdUnitId(adUnitId);
        AdSize size = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        adView.setAdSize(size);

        // Clearing earlier children keeps at most one banner in the container when this runs more
        // than once on the same layout.
        adContainer.removeAllViews();
        adContainer.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

                               
    /**
     * Displays the history screen showing all previous translations, newest first.
     * Each translation is displayed as a pair of views (input and output).
     */
    public void showHistory(){
                               // Replaces the whole content view. The main views are rebuilt only
                               // when showMainScreen runs.
                               setContentView(R.layout.history);
                                
                                    try {  loadBannerAd(); } catch (Exception e) {}

                            Analytics.getInstance().logEvent("show_history", 1);
                            showingHistory = true;

ViewGroup layout = findViewById(R.id.historyText);
          for (int j = 0; j < history.size(); j++) {
          
                 // Walks the keys from size-1 down to 0. With three entries it reads 2, 1, 0, so
                 // the newest pair is added to the layout first.
                 Pair pair = (Pair)history.get(history.size()-1-j);
                 String inputText = (String)pair.first;
                 String outputText = (String)pair.second;
               Log.i("TRANSLATLOG",pair.toString());
                Log.i("TRANSLATLOG",inputText);
                 Log.i("TRANSLATLOG",outputText);
                
                TextView inputView = new TextView(StartTranslator.this);
                inputView.setPadding(10, 10, 10, 10);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
lp.setMargins(10, 20, 10, 2);
inputView.setLayoutParams(lp);
//noinspection deprecation
                 inputView.setBackground(getResources().getDrawable(R.drawable.bubbleInput));
                 inputView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                inputView.setTextColor(Color.BLACK);
                inputView.setText(inputText);
                inputView.setGravity(Gravity.LEFT);
                inputView.setTextIsSelectable(true);

layout.addView(inputView);
            

                 TextView outputView = new TextView(StartTranslator.this);
                outputView.setPadding(10, 10, 10, 10);
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
// Margins are in pixels. The output bubble's 100 px left margin, against the input's 10 px, sets
// replies in from the left.
lp2.setMargins(100, 0, 10, 10);
outputView.setLayoutParams(lp2);

//noinspection deprecation
               outputView.setBackground(getResources().getDrawable(R.drawable.bubbleOutput));
               outputView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
               outputView.setTextColor(Color.BLACK);
               outputView.setText(outputText);
                outputView.setGravity(Gravity.LEFT);
               outputView.setTextIsSelectable(true);

layout.addView(outputView);

          }
          final Button backButton = findViewById(R.id.next);
                            

                        
              backButton.setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
            showMainScreen();
          }
        });

            ((Button)findViewById(R.id.clearHistory)).setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
            clearHistory();
          }
        });

    }

          /**
           * Shown when no store page can be opened. The OK button only closes the dialog.
           */
          public  void showNoInternetDialog(){
              AlertDialog alertDialog = new AlertDialog.Builder(this).create();
              alertDialog.setTitle("Error");
              alertDialog.setMessage("You need an internet connection!");
              alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                  }
              });

              alertDialog.setIcon(R.drawable.errorIcon);
              alertDialog.show();
          }

          /**
           * Shows an interstitial ad two seconds later, at most once every five minutes.
           */
          public void maybeShowAd(){
              long currentTime = System.currentTimeMillis();
              // 300000 ms is five minutes. lastAdTime is set when the show is scheduled, even if
              // no ad is loaded, so an attempt that shows nothing still starts the five-minute
              // wait.
              if (currentTime - lastAdTime > 300000) {
                  lastAdTime = currentTime;
                  try{
                      Handler h = new Handler();
                      // The ad is shown 2000 ms later, after the translation task has already been
                      // started.
                      h.postDelayed(new Runnable() {
                          @Override
                          public void run() {
                              try {
                                  showInterstitialAd();
                              } catch (Exception e) {
                              }
                          }
                      }, 2000);
                  }catch (Exception e){}
              }
          }
          

 
 /**
  * Runs on every return to the main screen, so the letter list gains another 26 entries each time.
  * isMostlyLatin only calls contains, so its result stays the same.
  */
 public void showMainScreen() {populateLatinLetters();setupMainLayout();}


    /**
     * Sets up the main layout of the application.
     * Initializes all UI components and their listeners.
     */
    public void setupMainLayout() {setContentView(R.layout.main);

                           setupCopyButton();
                        
                       try      {  
                           loadBannerAd();
                       }
                                 catch (Exception e){}
                                    try {
              ActionBar actionBar = getActionBar();
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayShowHomeEnabled(true);
          } catch (Exception e){}

            try {
                final ImageView clearButton = findViewById(R.id.ivClear);


                EditText editText = findViewById(R.id.editTextFarsi);
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s.length() > 0) {
                            clearButton.setVisibility(View.VISIBLE);
                        } else {
                            clearButton.setVisibility(View.GONE);
                        }

                        adjustInputTextSize(s.length());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                ((TextView) findViewById(R.id.result)).addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        adjustOutputTextSize(s.length());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                // Setting empty text fires onTextChanged, which hides this button and resets the
                // input to 20 sp.
                clearButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((EditText) findViewById(R.id.editTextFarsi)).setText("");
                        ((EditText) findViewById(R.id.editTextFarsi)).setSelection(0);
                        Analytics.getInstance().logEvent("clear", 1);
                    }
                });
            } catch (Exception e) {

            }


            try {
                if (history != null && history.size()>0) {
                    ((Button)findViewById(R.id.history)).setVisibility(View.VISIBLE);
                    ((Button)findViewById(R.id.history)).setText(getResources().getString(R.string.history)+" ("+history.size()+")");
                    ((Button)findViewById(R.id.history)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            showHistory();
                        }
                    });
                }
            } catch (Exception e) {}
    
             // onBackPressed reads this to choose between leaving the activity and returning from
             // history.
             showingHistory = false;

                                try {
        Log.i("TRANSLATLOG", "INPUT "+lastInput);
         Log.i("TRANSLATLOG", "OUTPUT "+lastOutput);
        // setContentView created fresh views, so the last static input and output are written back
        // into them. Empty strings are skipped.
        if (!lastInput.equals("")) ((EditText) findViewById(R.id.editTextFarsi)).setText(lastInput);
        
            if (!lastOutput.equals("")) ((TextView) findViewById(R.id.result)).setText(lastOutput);
           
          } catch (Exception e) {}
                                 
      
                                ((Button)findViewById(R.id.faTranslate)).setOnClickListener(new View.OnClickListener() {
       
                                                                      public void onClick(View v) {
        lastClickTime = System.currentTimeMillis();
        resultReady = 0;

                                          
        try{
                        // translationCount > 2 and divisible by 3 means counts 3, 6, 9 and so on.
                        // maybeShowAd has its own five-minute limit; the task starts either way.
                        if (translationCount > 2 && translationCount % 3 == 0) {
                            maybeShowAd();
                        }
            FarsiToEnglishTask task = new FarsiToEnglishTask();
            task.execute();
          }catch (Exception e){}
                                        
      }
    });
                                 
       ((Button)findViewById(R.id.enTranslate)).setOnClickListener(new View.OnClickListener() {
       
                                                                      public void onClick(View v) {
        lastClickTime = System.currentTimeMillis();
        resultReady = 0;

                                          
        try {
                        // Same schedule as the Farsi button: an ad attempt at counts 3, 6, 9 and
                        // so on, before the task starts.
                        if (translationCount > 2 && translationCount % 3 == 0) {
                            maybeShowAd();
                        }
            EnglishToFarsiTask task = new EnglishToFarsiTask();
            task.execute();
          }catch (Exception e){}
                                        
      }
    });
            ((TextView) findViewById(R.id.result)).setTextIsSelectable(true);
        
    }

    /**
     * Loads preferences from SharedPreferences.
     * Retrieves the rating status and start count.
     */
    public void loadPreferences() {
       SharedPreferences settings = getPreferences(MODE_PRIVATE);
       ratedCount = settings.getInt("rated", 0);
        startCount = settings.getInt("starts", 0);
        Log.i("Prefs Rated start: ", ""+ratedCount);
        Log.i("Prefs Starts", ""+startCount);
    }

    /**
     * Called when the activity is first created.
     * Initializes all components and sets up the main screen.
     * 
     * @param savedInstanceState If the activity is being re-initialized after previously being shut down,
     *                          this Bundle contains the data it most recently supplied in onSaveInstanceState(Bundle).
     *                          Note: Otherwise it is null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);

        // Speech setup is deferred; preferences and the main screen are set up first within this
        // call.
        scheduleTtsInit();
          ActionBar actionBar = getActionBar();
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayShowHomeEnabled(true);
           // Initialize interstitial ad
       loadInterstitialAd();
       Log.i("TRANSAPP","AD TIME DIFF"+(System.currentTimeMillis()-lastAdTime));
     
       try {   loadPreferences();        } catch (Exception e) {}

       showMainScreen();
         
             notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
       
         restartIntent = new Intent(this, StartTranslator.class);
    }

    /**
     * Called when the options menu is being created.
     * Inflates the menu resource and stores a reference to the menu.
     *
     * @param menu The options menu in which items are placed
     * @return true for the menu to be displayed; if you return false it will not be shown
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Kept for toggleSpeech, which expects the speaker toggle at index 0. It stays null until
        // this runs.
        optionsMenu = menu;
       
      return super.onCreateOptionsMenu(menu);

    }

    /**
     * Called when an item in the options menu is selected.
     * Handles the selected menu item.
     *
     * @param item The menu item that was selected
     * @return true to consume the event, false otherwise
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if ( item.getItemId() == R.id.share ) {
        Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // Shares lastOutput, the last completed result, which also holds after recreation.
            shareIntent.putExtra(Intent.EXTRA_TEXT, lastOutput);
            shareIntent.setType("text/plain");
            startActivity(Intent.createChooser(
                    shareIntent,
                    getResources().getString(R.string.shareVia)));
        return true;
        }
            
        else if (item.getItemId() == R.id.voiceInput) {
            startVoiceInput();
            return true;
        }
        else if (item.getItemId() == R.id.speech) {

             toggleSpeech();
            return true;
        }
         
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles the result of the speech-to-text activity.
     * Sets the recognized text in the input field.
     *
     * @param requestCode The integer request code originally supplied to startActivityForResult()
     * @param resultCode The integer result code returned by the child activity through its setResult()
     * @param data An Intent, which can return result data to the caller
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data)
    {
      super.onActivityResult(requestCode, resultCode, data);
            // Matches the request code 100 used in startVoiceInput.
            if (requestCode == 100) {

            // receive the result 
            if (resultCode == RESULT_OK && data != null) {
  
                // get the result list
                ArrayList<String> result
                    = data.getStringArrayListExtra(
                          RecognizerIntent.EXTRA_RESULTS);
  
                // set the text in the text view
                ((TextView)findViewById(R.id.editTextFarsi)).setText(
                    result.get(0));
            }
        }
    }
     

    /**
     * Called when the back button is pressed.
     * Handles the back navigation logic and shows exit dialog if needed.
     */
    @Override
    public void onBackPressed() {
        if (!showingHistory){
               // The exit prompt needs startCount to be a multiple of 7, which includes 0, plus
               // more than five translations in this instance. Choosing No finishes without
               // counting a start, so the same condition holds on the next exit. Later and a
               // completed in-app review each count one.
               if (ratedCount == 0 && translationCount > 5 && startCount % 7 == 0 && !adFree) showExitDialog();
          else
                                                          {   
            // Every exit without the prompt counts one start, moving startCount toward the next
            // multiple of 7.
            incrementStarts();
          finish();
          }}
          else
                                                          {
                                                              // From the history screen, back rebuilds the main
                                                              // layout instead of leaving the activity.
                                                              showMainScreen();
          }
          backPressed = true;
    }
}
