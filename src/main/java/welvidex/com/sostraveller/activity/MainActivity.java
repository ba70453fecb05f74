/*
 * Runs a full-screen kiosk that leads a traveller through a chain of fragments in one container,
 * from a promo or language screen through registration and flight selection to a thank-you or rate
 * page. onCreate picks the first screen from the app's tablet config and builds four countdown
 * timers. Touches, focus loss and back presses restart or cancel those timers, and an expired
 * reset timer swaps the first fragment back in and clears the language flag. While the kiosk-mode
 * preference is on, Home and Back are swallowed, system dialogs keep being closed and the task is
 * pulled back to front on pause. backButtonAction maps each current fragment to the one before it,
 * and registerRequest posts the collected registration, whose reply decides the final page.
 */
package welvidex.com.sostraveller.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;

import welvidex.com.sostraveller.BuildConfig;
import welvidex.com.sostraveller.R;
import welvidex.com.sostraveller.api.Enums;
import welvidex.com.sostraveller.api.GenericResponse;
import welvidex.com.sostraveller.api.JsonRequest;
import welvidex.com.sostraveller.api.JsonRequestDelegate;
import welvidex.com.sostraveller.api.typeresponse.TabletConfiguModelResponse;
import welvidex.com.sostraveller.fragment.ChooseFragment;
import welvidex.com.sostraveller.fragment.ConnectionFlightFragment;
import welvidex.com.sostraveller.fragment.FlightAdvancedSearchFragment;
import welvidex.com.sostraveller.fragment.FlightCharterFragment;
import welvidex.com.sostraveller.fragment.FlightSelectionFragment;
import welvidex.com.sostraveller.fragment.FormPageFragment;
import welvidex.com.sostraveller.fragment.FragmentHelper;
import welvidex.com.sostraveller.fragment.LanguageFragmnet;
import welvidex.com.sostraveller.fragment.NumberOfBag;
import welvidex.com.sostraveller.fragment.PlatinumInsertFragment;
import welvidex.com.sostraveller.fragment.PromoFragment;
import welvidex.com.sostraveller.fragment.RateFragment;
import welvidex.com.sostraveller.fragment.ThankYouFragment;
import welvidex.com.sostraveller.fragment.UserRegistrationFragment;
import welvidex.com.sostraveller.fragment.WebViewFragment;
import welvidex.com.sostraveller.model.FlightModel;
import welvidex.com.sostraveller.model.TabletConfigModel;
import welvidex.com.sostraveller.utils.MyContextWrapper;
import welvidex.com.sostraveller.utils.MyCrashHandler;
import welvidex.com.sostraveller.utils.PrefUtils;
import welvidex.com.sostraveller.utils.SosTravellerApp;

public class MainActivity extends Activity
        implements SharedPreferences.OnSharedPreferenceChangeListener, JsonRequestDelegate {

    /**
     * One instance is kept for the activity's life and reused on every reset, so its class marks
     * whether the kiosk is on the start screen.
     */
    private Fragment firstFragment;

    /**
     * Shared application singleton holding the tablet config, chosen language and the registration
     * in progress; it is set at construction, so it is ready for attachBaseContext, which runs
     * before onCreate.
     */
    SosTravellerApp app = SosTravellerApp.getInstance();
    /**
     * Long idle timer: 500000 ms, about 8 minutes 20 seconds, ticking once a second.
     */
    CountDownTimer countDownTimer;
    /**
     * 30-second timer whose finish resets to the first screen unconditionally, without the
     * start-screen check the long timer makes.
     */
    CountDownTimer countDownTimerFast;
    /**
     * Same 30-second unconditional reset, reached through getCountDownThankYouLayout.
     */
    CountDownTimer countDownThankYouLayout;
    /**
     * Runs 120 seconds with a 100 ms tick, so while kiosk mode is on it broadcasts a
     * close-system-dialogs intent about ten times a second, roughly 1200 times per run.
     */
    CountDownTimer countDownActivityFocus;
    ImageView backButton;
    TextView versionApp;
    EditText exitPwd;
    Button exitButton;
    /**
     * The exit dialog's field must match this text exactly, case included, before ConfigActivity
     * opens.
     */
    private final String EXIT_PWD = "SOS1209";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Hides the status bar for the whole kiosk session.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Set before anything else can throw, so uncaught exceptions on threads without their own
        // handler go to MyCrashHandler with this activity as context.
        Thread.setDefaultUncaughtExceptionHandler(new MyCrashHandler(MainActivity.this));
        // Kiosk mode is switched on at every launch; dispatchKeyEvent, onPause, onBackPressed and
        // the focus timer all read this flag.
        PrefUtils.setKioskModeActive(true, getApplicationContext());

        backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setColorFilter(getResources().getColor(R.color.SosDarkGray), PorterDuff.Mode.SRC_IN);
        backButton.setOnClickListener(v -> backButtonAction());

        versionApp = (TextView) findViewById(R.id.versionApp);
        versionApp.setText(BuildConfig.VERSION_NAME);
        // Tapping the version label is the hidden way into the password dialog that leads to
        // ConfigActivity.
        versionApp.setOnClickListener(v -> openExitDialog(v));

        // getViewPromoPage can be null, so the null check comes first; null or any value other
        // than 1 starts on the language screen.
        if (app.getTabletConfig().getViewPromoPage() != null && app.getTabletConfig().getViewPromoPage() == 1) {
            firstFragment = new PromoFragment();
        } else {
            firstFragment = new LanguageFragmnet();
        }

        countDownTimer = new CountDownTimer(500000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.i("Timer", "" + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // The same firstFragment instance is reused for every return to the start. So
                // comparing classes is how the code tells whether the kiosk is already on the
                // first screen.
                if (getFragmentManager().findFragmentById(R.id.container).getClass() != firstFragment.getClass()) {
                    // Clearing the flag makes attachBaseContext fall back to English on the next
                    // recreation and sends onCreate to the first screen.
                    app.setLanguageIsSet(false);
                    // commitAllowingStateLoss lets the reset go through even if the timer fires
                    // after the activity state was saved, for example while paused.
                    getFragmentManager().beginTransaction().replace(R.id.container, firstFragment).commitAllowingStateLoss();
                } else {
                    // Already on the start screen, so the timer is restarted instead of replacing
                    // the fragment, and the language flag is left untouched.
                    countDownTimer.start();
                }
            }
        };

        countDownTimerFast = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.i("Timer", "" + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                app.setLanguageIsSet(false);
                getFragmentManager().beginTransaction().replace(R.id.container, firstFragment).commitAllowingStateLoss();
            }
        };

        // while in kiosk mode, keep closing system dialogs after focus is lost
        countDownActivityFocus = new CountDownTimer(120000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                Context context = getApplicationContext();
                // Checked on every tick, so turning the preference off stops the broadcasts
                // without cancelling the timer.
                if (PrefUtils.isKioskModeActive(context)) {

                    Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                    sendBroadcast(closeDialog);

                    System.out.println("countDownActivityFocus" + millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                countDownActivityFocus.cancel();
            }
        };

        countDownThankYouLayout = new CountDownTimer(30000, 1000) {

            @Override
            public void onTick(long l) {
                Log.i("Timer", "" + l);
            }

            @Override
            public void onFinish() {
                app.setLanguageIsSet(false);
                getFragmentManager().beginTransaction().replace(R.id.container, firstFragment).commitAllowingStateLoss();
            }
        };

        // The language is already set when the activity is recreated after a language change. In
        // that case the first screen is skipped, and the form page, the choose page or the
        // registration page in the one enabled mode is shown instead.
        if (app.getLanguageIsSet()) {
            if (app.getTabletConfig().getViewFormPage() != null && app.getTabletConfig().getViewFormPage() == 1) {
                FormPageFragment formPageFragment = new FormPageFragment();
                FragmentHelper.replaceFragmentSlideIn(this, formPageFragment, "");
            } else if (app.getTabletConfig().getRegisterWithMail() > 0 && app.getTabletConfig().getRegisterWithPhone() > 0) {
                FragmentHelper.replaceFragmentSlideIn(this, new ChooseFragment(), "");
            } else {
                FragmentHelper.replaceFragmentSlideIn(this, new UserRegistrationFragment(), "");
            }
        } else {
            // Fresh start: the promo or language screen chosen above.
            getFragmentManager().beginTransaction().replace(R.id.container, firstFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true consumes the Home key while kiosk mode is on; other keys, and Home
        // outside kiosk mode, get the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_HOME && PrefUtils.isKioskModeActive(getApplicationContext())) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Each tap builds a new dialog; the exitPwd and exitButton fields are re-pointed to that
     * dialog's views, and the listener captures the dialog so it can dismiss it.
     */
    private void openExitDialog(View view) {
        Dialog dialog = new Dialog(MainActivity.this);
        dialog.setContentView(R.layout.dialog_exit);
        dialog.setTitle("You find me!");
        dialog.show();

        exitPwd = dialog.findViewById(R.id.exitPwd);

        exitButton = dialog.findViewById(R.id.exitButton);
        exitButton.setOnClickListener(v -> {
            // On a match ConfigActivity starts and the dialog closes; on a mismatch the dialog
            // stays open with an error on the field.
            if (exitPwd.getText().toString().equals(EXIT_PWD)) {
                Intent config = new Intent(MainActivity.this, ConfigActivity.class);
                startActivity(config);
                dialog.dismiss();
            } else {
                exitPwd.setError("Invalid Password");
            }
        });
    }


    // restart the focus timer whenever the window loses focus
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            // Cancelling first makes each loss of focus begin a full 120-second run.
            countDownActivityFocus.cancel();
            countDownActivityFocus.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // When kiosk mode is on, a pause such as another app coming forward pulls this task back
        // to the front; moveTaskToFront needs the REORDER_TASKS permission.
        if (PrefUtils.isKioskModeActive(getApplicationContext())) {
            ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.moveTaskToFront(getTaskId(), 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only touches that no view consumed reach here. Away from the start screen the idle
        // countdown starts over from 500 seconds; on the start screen it is just cancelled. Both
        // paths stop the focus timer.
        if (getFragmentManager().findFragmentById(R.id.container).getClass() != firstFragment.getClass()) {
            countDownTimer.cancel();
            countDownTimer.start();
            countDownActivityFocus.cancel();
        } else {
            countDownTimer.cancel();
            countDownActivityFocus.cancel();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // recreate reruns attachBaseContext and onCreate; the language flag is still set, so the
        // new locale applies and the first screen is skipped.
        if (key.equals("Locale.Helper.Selected.Language"))
            recreate();
    }

    @Override
    public void onBackPressed() {

        // In kiosk mode Back does nothing here; in-app navigation goes through backButtonAction
        // instead.
        if (!PrefUtils.isKioskModeActive(getApplicationContext())) {
            finish();
        }

    }

    @Override
    public void onDestroy() {
        // Stops pending timer callbacks that would otherwise touch the fragment manager after the
        // activity is destroyed.
        countDownTimer.cancel();
        countDownActivityFocus.cancel();
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {

        Locale defaultLocale;

        // Worked example: a stored language of pt-br splits into language pt and country BR, while
        // a value without a hyphen becomes a language-only locale. Before a language is chosen,
        // English is used.
        if (app.getLanguageIsSet()) {

            if (app.getLanguage() != null && app.getLanguage().contains("-")) {
                String arr[] = app.getLanguage().split("-");
                defaultLocale = new Locale(arr[0], arr[1].toUpperCase());
            } else {
                defaultLocale = new Locale(app.getLanguage());
            }

        } else {
            defaultLocale = new Locale("en");
        }

        // Wrapping here, before any resources load, makes every string in the activity follow the
        // chosen locale.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, defaultLocale));
    }


    public void backButtonAction() {

        // The fragment now in the container decides where back goes; a fragment that matches none
        // of the checks below is left in place.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.container);

        //return to initial page
        if (fragment instanceof ThankYouFragment) {
            // Both reset timers are stopped and the long idle timer restarted, so a pending reset
            // from the thank-you page can't fire again after the manual return.
            countDownTimerFast.cancel();
            countDownTimer.cancel();

            countDownTimer.start();

            app.setLanguageIsSet(false);
            getFragmentManager().beginTransaction().replace(R.id.container, firstFragment).commitAllowingStateLoss();
        }

        //back from flight selection
        if (fragment instanceof FlightSelectionFragment) {
            FlightSelectionFragment fg = (FlightSelectionFragment) fragment;
            // Three cases: leaving an advanced-search result returns to the plain flight list, the
            // first flight goes back to the form page or registration, and a later leg returns to
            // the connection question.
            if (fg.isAdvancedSearch()) {
                FlightSelectionFragment flightSelection = new FlightSelectionFragment();
                flightSelection.setAdvancedSearch(false);
                FragmentHelper.replaceFragmentSlideIn(this, flightSelection, "");
            }
            else if (fg.getFirstFlight()) {

                if (app.getTabletConfig().getViewFormPage() != null && app.getTabletConfig().getViewFormPage() == 1) {
                    FormPageFragment formPageFragment = new FormPageFragment();
                    FragmentHelper.replaceFragmentSlideIn(this, formPageFragment, "");
                } else {
                    FragmentHelper.replaceFragmentSlideIn(this, new UserRegistrationFragment(), "");
                }

            } else {
                FragmentHelper.replaceFragmentSlideIn(this, new ConnectionFlightFragment(), "");
            }
        }

        //back from charter search
        if (fragment instanceof FlightCharterFragment) {
            FlightSelectionFragment flightSelectionFragment = new FlightSelectionFragment();
            FragmentHelper.replaceFragmentSlideIn(this, flightSelectionFragment, "");
        }

        //back from advanced search
        if (fragment instanceof FlightAdvancedSearchFragment) {
            FlightSelectionFragment flightSelectionFragment = new FlightSelectionFragment();
            FragmentHelper.replaceFragmentSlideIn(this, flightSelectionFragment, "");
        }

        //back from scale selection
        if (fragment instanceof ConnectionFlightFragment) {

            // Leaving the connection screen drops the last flight added to the registration, so
            // that leg is picked again from the flight list; an empty list is left alone.
            List<FlightModel> listFlight = app.getUserRegistrationModel().getFlights();
            if (!listFlight.isEmpty()) {
                listFlight.remove(listFlight.size() - 1);
            }

            FlightSelectionFragment flightSelectionFragment = new FlightSelectionFragment();
            FragmentHelper.replaceFragmentSlideIn(this, flightSelectionFragment, "");
        }

        //back from number of bag
        if (fragment instanceof NumberOfBag) {
            FragmentHelper.replaceFragmentSlideIn(this, new ConnectionFlightFragment(), "");
        }

        //back from data registration
        if (fragment instanceof UserRegistrationFragment) {
            // Mirrors onCreate: with both registration methods enabled, back goes to
            // ChooseFragment; otherwise it goes to a new language screen with the language flag
            // cleared.
            if(SosTravellerApp.getInstance().getTabletConfig().getRegisterWithMail() > 0 && SosTravellerApp.getInstance().getTabletConfig().getRegisterWithPhone() > 0) {
                FragmentHelper.replaceFragmentSlideIn(this, new ChooseFragment(), "");
            } else {
                app.setLanguageIsSet(false);
                FragmentHelper.replaceFragmentSlideIn(this, new LanguageFragmnet(), "");
            }
        }

        //back from choose fragment
        if (fragment instanceof ChooseFragment) {
            app.setLanguageIsSet(false);
            FragmentHelper.replaceFragmentSlideIn(this, new LanguageFragmnet(), "");
        }

        //back from form page
        if (fragment instanceof FormPageFragment) {
            app.setLanguageIsSet(false);
            FragmentHelper.replaceFragmentSlideIn(this, new LanguageFragmnet(), "");
        }

        //back from web view policy
        if (fragment instanceof WebViewFragment) {
            // The policy web view is removed rather than replaced by another fragment.
            getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }

        if (fragment instanceof PlatinumInsertFragment) {
            FragmentHelper.replaceFragmentSlideIn(this, new NumberOfBag(), "");
        }
    }

    //hide virtual keyboard
    public void hideKeyboard() {
        // ALWAYS_HIDDEN also stops the keyboard from popping up on its own when the window next
        // gains focus.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = getCurrentFocus();
        // hideSoftInputFromWindow needs the focused view's window token; with nothing focused,
        // nothing is hidden.
        if (view != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }


    }


    //show virtual keyboard
    public void showKeyboard(EditText editText) {

        try {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            InputMethodManager imgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // With a null editText only the soft input mode changes; otherwise the field takes
            // focus before the keyboard is toggled, so typing goes to it.
            if (editText != null) {
                editText.requestFocus();
                imgr.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                        InputMethodManager.HIDE_IMPLICIT_ONLY);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void registerRequest() {

        // A fixed test address goes straight to the thank-you page with no network call, so a test
        // run posts no data.
        if (app.getUserRegistrationModel() != null && app.getUserRegistrationModel().getUserEmail() != null &&
                app.getUserRegistrationModel().getUserEmail().equals("android.tester@testmail.example")) {
            FragmentHelper.replaceFragmentSlideIn(this, new ThankYouFragment(), "Thank You");
        } else {
            // Posts the registration model with this activity as both context and delegate,
            // showing a loading label while it runs; the reply arrives in didCompleteRequest.
            JsonRequest requestRegistration = new JsonRequest(
                    this,
                    this,
                    "",
                    "https://api.travelkiosk.example/api/v2/register",
                    Enums.HttpMethod.POST,
                    true,
                    TabletConfiguModelResponse.class,
                    app.getUserRegistrationModel());
            requestRegistration.setDetailString(getString(R.string.loading));
            requestRegistration.execute(new JsonObject());
        }
    }

    @Override
    public void didCompleteRequest(JsonRequest request, GenericResponse response) {
        // A null response leaves the current page with no message, and a failure shows a short
        // toast and stays put. On success the returned config replaces the tablet config before
        // the rate-page flag is read, so the server reply decides whether RateFragment or
        // ThankYouFragment follows.
        if (response != null) {
            if (response.getSuccess() == false) {
                Toast.makeText(MainActivity.this, "Errore", Toast.LENGTH_SHORT).show();
            } else {
                SosTravellerApp.getInstance().setTabletConfig((TabletConfigModel) response.getResponse());

                if (app.getTabletConfig().getViewRatePage() != null && app.getTabletConfig().getViewRatePage() == 1) {
                    FragmentHelper.replaceFragmentSlideIn(this, new RateFragment(), "Rate Service");
                } else {
                    FragmentHelper.replaceFragmentSlideIn(this, new ThankYouFragment(), "Thank You");
                }
            }
        }
    }

    /**
     * Click handler taking a View that routes to onBackPressed, so it finishes the activity only
     * outside kiosk mode.
     */
    public void myBack(View view) {
        onBackPressed();
    }

    /**
     * Exposed so other code can cancel or restart the idle timer; onFinish and onTouchEvent read
     * the field itself, so a timer set through the setter takes over those paths too.
     */
    public CountDownTimer getCountDownTimer() {
        return countDownTimer;
    }

    public void setCountDownTimer(CountDownTimer countDownTimer) {
        this.countDownTimer = countDownTimer;
    }

    /**
     * The fast reset timer is exposed the same way; backButtonAction cancels whatever timer this
     * field holds.
     */
    public CountDownTimer getCountDownTimerFast() {
        return countDownTimerFast;
    }

    public void setCountDownTimerFast(CountDownTimer countDownTimerFast) {
        this.countDownTimerFast = countDownTimerFast;
    }

    public CountDownTimer getCountDownThankYouLayout() {
        return countDownThankYouLayout;
    }

    public void setCountDownThankYouLayout(CountDownTimer countDownThankYouLayout) {
        this.countDownThankYouLayout = countDownThankYouLayout;
    }
}
