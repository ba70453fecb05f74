/*
 * Covers the first screens and the hidden exit. The promo page is dismissed by a touch, and the
 * rotating taglines must stop once their page is gone. The top flag stores Italian as the locale
 * and routes to the choose, form or registration page depending on the configuration. The dialog
 * under the version label opens ConfigActivity only for the right password. Flags are tapped
 * through tapTopFlag, which returns the activity recreated for the new locale, so every assertion
 * after a flag reads that new activity.
 */
package welvidex.com.sostraveller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextSwitcher;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import welvidex.com.sostraveller.activity.ConfigActivity;
import welvidex.com.sostraveller.activity.MainActivity;
import welvidex.com.sostraveller.fragment.ChooseFragment;
import welvidex.com.sostraveller.fragment.FormPageFragment;
import welvidex.com.sostraveller.fragment.LanguageFragmnet;
import welvidex.com.sostraveller.fragment.PromoFragment;
import welvidex.com.sostraveller.fragment.UserRegistrationFragment;

@RunWith(RobolectricTestRunner.class)
public class LanguageAndPromoTest extends RegistrationSupport {

    @Test
    public void aTouchOnThePromoPageOpensTheLanguagePage() {
        // With the promo page on, startup shows it full screen with the toolbar gone.
        app().getTabletConfig().setViewPromoPage(1);
        MainActivity activity = startMain();
        assertTrue(current(activity) instanceof PromoFragment);
        assertEquals(View.GONE, view(activity, R.id.toolbar).getVisibility());

        long now = SystemClock.uptimeMillis();
        // A bare ACTION_DOWN on the page's root view is enough to leave it; no ACTION_UP is sent.
        current(activity).getView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        assertTrue(current(activity) instanceof LanguageFragmnet);
        assertEquals(View.VISIBLE, view(activity, R.id.toolbar).getVisibility());
    }

    private static String texts(TextSwitcher switcher) {
        // Joins both children of the switcher, so a change in either the shown text or the next
        // text is seen.
        return ((TextView) switcher.getChildAt(0)).getText() + "|" + ((TextView) switcher.getChildAt(1)).getText();
    }

    /** The texts the switcher shows now stay over the next 3 s cycle. */
    private static void assertStopped(TextSwitcher switcher) {
        String left = texts(switcher);
        // A running switcher would change its texts within this 3 s cycle, so equal texts mean it
        // stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(left, texts(switcher));
    }

    @Test
    public void theTaglinesStopWhenTheirPageIsLeftUntapped() {
        app().getTabletConfig().setViewPromoPage(1);
        MainActivity activity = startMain();
        long now = SystemClock.uptimeMillis();
        current(activity).getView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        assertTrue(current(activity) instanceof LanguageFragmnet);
        TextSwitcher tagline = view(activity, R.id.textSwitcher);
        // Left untapped for 500 s, the language page gives way to the promo page. The tagline view
        // kept from the language page must no longer rotate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(500));
        assertTrue(current(activity) instanceof PromoFragment);
        assertStopped(tagline);

        TextSwitcher promo = view(activity, R.id.textSwitcherPromo);
        // Recreating destroys the activity that holds the promo switcher. The new MainActivity
        // installs its crash handler again, so it must be removed the way startMain does.
        activity.recreate();
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertStopped(promo);
    }

    @Test
    public void aFlagSetsTheLocaleAndOpensTheChoosePage() {
        MainActivity activity = tapTopFlag();
        // The top flag is Italian. The choice is stored in the default shared preferences, in the
        // app, and in the recreated activity's configuration.
        assertEquals("it", PreferenceManager.getDefaultSharedPreferences(app()).getString("Locale.Helper.Selected.Language", null));
        assertEquals("it", app().getLanguage());
        assertEquals("it", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(current(activity) instanceof ChooseFragment);
    }

    @Test
    public void theFormPageConfigurationOpensTheFormPage() {
        app().getTabletConfig().setViewFormPage(1);
        assertTrue(current(tapTopFlag()) instanceof FormPageFragment);
    }

    @Test
    public void withMailRegistrationOnlyTheFlagOpensTheEmailRegistration() {
        // With phone registration off, the choose page is skipped. The flag opens the registration
        // page with only the e-mail part shown.
        app().getTabletConfig().setRegisterWithPhone(0);
        MainActivity activity = tapTopFlag();
        assertTrue(current(activity) instanceof UserRegistrationFragment);
        assertEquals(View.VISIBLE, view(activity, R.id.emailReg).getVisibility());
        assertEquals(View.GONE, view(activity, R.id.phoneReg).getVisibility());
    }

    @Test
    public void theChoosePageOpensEmailOrPhoneRegistration() {
        MainActivity activity = register(true);
        assertTrue(current(activity) instanceof UserRegistrationFragment);
        assertEquals(View.VISIBLE, view(activity, R.id.emailReg).getVisibility());

        // Back returns to the choose page, whose phone button then shows the phone part and hides
        // the e-mail one.
        click(activity, R.id.backButton);
        assertTrue(current(activity) instanceof ChooseFragment);
        click(activity, R.id.btnTelefono);
        assertEquals(View.VISIBLE, view(activity, R.id.phoneReg).getVisibility());
        assertEquals(View.GONE, view(activity, R.id.emailReg).getVisibility());
    }

    private static Dialog exitDialog(MainActivity activity, String password) {
        // Tapping the version label opens the password dialog. Its title must be laid out and
        // visible, not merely set.
        click(activity, R.id.versionApp);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(android.R.id.title);
        assertEquals("You find me!", title.getText().toString());
        assertTrue(title.isShown() && title.getHeight() > 0);
        ((EditText) dialog.findViewById(R.id.exitPwd)).setText(password);
        // Sent as a real touch through the window, so the exit button must lie fully inside the
        // dialog.
        tap(dialog, R.id.exitButton);
        return dialog;
    }

    @Test
    @Config(qualifiers = TABLET)
    public void theVersionLabelAndThePasswordOpenConfigActivity() {
        // This test runs on the tablet screen size. The accepted password starts ConfigActivity
        // and dismisses the dialog.
        MainActivity activity = startMain();
        Dialog dialog = exitDialog(activity, "SOS1209");
        assertEquals(ConfigActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndStartsNothing() {
        MainActivity activity = startMain();
        // This password differs from the accepted one only in letter case and is refused, so the
        // check is case-sensitive.
        Dialog dialog = exitDialog(activity, "sos1209");
        // The dialog stays open with the error on the field, and no activity is started.
        assertEquals("Invalid Password", ((EditText) dialog.findViewById(R.id.exitPwd)).getError().toString());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
