/*
 * Checks the navigation the kiosk forces on its own. It covers where the back button leads from
 * each screen of the platinum workflow, that inactivity returns to the language page, and how the
 * home and back keys behave with kiosk mode on or off. Starting points and the flight come from
 * FinishingTest's helpers. back() taps the back button and asserts the exact fragment class shown
 * afterwards. Along the way the tests check the shared state that going back clears: the
 * registration model's flights and the app's language flag.
 */
package welvidex.com.sostraveller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static welvidex.com.sostraveller.FinishingTest.TESTER;
import static welvidex.com.sostraveller.FinishingTest.atBags;
import static welvidex.com.sostraveller.FinishingTest.flight;
import static welvidex.com.sostraveller.FinishingTest.start;

import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import welvidex.com.sostraveller.activity.MainActivity;
import welvidex.com.sostraveller.fragment.ChooseFragment;
import welvidex.com.sostraveller.fragment.ConnectionFlightFragment;
import welvidex.com.sostraveller.fragment.FlightSelectionFragment;
import welvidex.com.sostraveller.fragment.FragmentHelper;
import welvidex.com.sostraveller.fragment.LanguageFragmnet;
import welvidex.com.sostraveller.fragment.NumberOfBag;
import welvidex.com.sostraveller.fragment.PlatinumInsertFragment;
import welvidex.com.sostraveller.fragment.ThankYouFragment;
import welvidex.com.sostraveller.fragment.UserRegistrationFragment;
import welvidex.com.sostraveller.utils.PrefUtils;

/** The back button per screen, the inactivity timer and the keys in kiosk mode. */
@RunWith(RobolectricTestRunner.class)
public class KioskTest extends KioskTestSupport {

    /**
     * Compares classes exactly rather than with instanceof, so a subclass of the expected fragment
     * would not pass.
     */
    private static void back(MainActivity activity, Class<?> expected) {
        click(activity, R.id.backButton);
        assertEquals(expected, current(activity).getClass());
    }

    @Test
    public void theBackButtonLeadsWhereEachScreenSays() {
        app().getTabletConfig().setWorkflowPlatinum(1);
        MainActivity activity = atBags("FCO-KIOSK-1", TESTER);
        // Continue moves past the bags page. Back then walks the whole way home, one screen per
        // tap.
        click(activity, R.id.continueButton);
        back(activity, NumberOfBag.class);
        back(activity, ConnectionFlightFragment.class);
        // Adding a flight opens another page, and back returns to the connection page with its one
        // flight kept. Only going back from the connection page to flight selection empties the
        // list.
        click(activity, R.id.btnAddFlight);
        back(activity, ConnectionFlightFragment.class);
        assertEquals(1, app().getUserRegistrationModel().getFlights().size());
        back(activity, FlightSelectionFragment.class);
        assertTrue(app().getUserRegistrationModel().getFlights().isEmpty());
        back(activity, UserRegistrationFragment.class);
        back(activity, ChooseFragment.class);
        back(activity, LanguageFragmnet.class);
        // Reaching the language page clears the flag that records a chosen language.
        assertFalse(app().getLanguageIsSet());
    }

    @Test
    public void backOnTheThankYouPageReturnsToTheFirstScreen() {
        app().getTabletConfig().setWorkflowPlatinum(1);
        MainActivity activity = atBags("FCO-KIOSK-1", TESTER);
        click(activity, R.id.continueButton);
        assertTrue(current(activity) instanceof PlatinumInsertFragment);
        click(activity, R.id.textSkip);
        assertTrue(current(activity) instanceof ThankYouFragment);
        // Set by hand so the assert below shows that back on the thank-you page clears it,
        // skipping every screen in between.
        app().setLanguageIsSet(true);
        back(activity, LanguageFragmnet.class);
        assertFalse(app().getLanguageIsSet());
    }

    @Test
    public void theInactivityTimerReturnsToTheFirstScreen() {
        MainActivity activity = start("FCO-KIOSK-1", TESTER);
        // Puts one flight in the model before the connection page is shown. current() then idles
        // the looper so the fragment's views exist before btnCompleted is clicked.
        app().getUserRegistrationModel().getFlights().add(flight());
        FragmentHelper.replaceFragmentSlideIn(activity, new ConnectionFlightFragment(), "");
        current(activity);
        click(activity, R.id.btnCompleted);
        // Completing leads to NumberOfBag, which is still shown after 499 s. Two seconds more, 501
        // s in all, bring back the language page, so the timeout lies between those two values.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(499));
        assertTrue(current(activity) instanceof NumberOfBag);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(current(activity) instanceof LanguageFragmnet);
    }

    private static boolean press(MainActivity activity, int key) {
        // Both halves of a key press must be consumed for press to return true.
        boolean down = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        boolean up = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        return down && up;
    }

    @Test
    public void inKioskModeBackIsIgnoredAndHomeSwallowed() {
        MainActivity activity = startMain();
        // Kiosk mode starts active here: home is consumed, and back leaves the activity running.
        // The return value of the back press is not asserted.
        assertTrue(press(activity, KeyEvent.KEYCODE_HOME));
        press(activity, KeyEvent.KEYCODE_BACK);
        assertFalse(activity.isFinishing());

        // With kiosk mode off, home is no longer consumed and back finishes the activity.
        PrefUtils.setKioskModeActive(false, activity);
        assertFalse(press(activity, KeyEvent.KEYCODE_HOME));
        press(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }
}
