package welvidex.com.sostraveller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.shadows.ShadowDialog;

import welvidex.com.sostraveller.activity.MainActivity;
import welvidex.com.sostraveller.fragment.FlightSelectionFragment;
import welvidex.com.sostraveller.utils.ApplicationLifeCycleHandler;

/** Walks the traveller from the language page to the registration pages. */
abstract class RegistrationSupport extends KioskTestSupport {

    /**
     * Starts MainActivity and taps the top flag. The tap recreates the activity for the new
     * locale: the recreated one is returned (its crash handler taken off too).
     */
    static MainActivity tapTopFlag() {
        awaitStaticBundle();
        MainActivity activity = startMain();
        MainActivity[] created = {null};
        app().registerActivityLifecycleCallbacks(new ApplicationLifeCycleHandler() {
            @Override
            public void onActivityCreated(Activity a, Bundle state) {
                if (a instanceof MainActivity) created[0] = (MainActivity) a;
            }
        });
        view(activity, R.id.imageTop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.setDefaultUncaughtExceptionHandler(null);
        return created[0];
    }

    /** From the choose page, opens the e-mail or the phone registration. */
    static MainActivity register(boolean mail) {
        MainActivity activity = tapTopFlag();
        view(activity, mail ? R.id.btnMail : R.id.btnTelefono).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Waits for flight selection and its departures request to end. */
    static void awaitFlightSelection(MainActivity activity) {
        await(() -> current(activity) instanceof FlightSelectionFragment
                && ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
    }
}
