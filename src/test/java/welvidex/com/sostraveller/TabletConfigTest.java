/*
 * Writes a tablet configuration through the application, reruns the application's onCreate as a
 * restart, and checks what the configuration reads afterwards, including how it fills the phone
 * registration page.
 */
package welvidex.com.sostraveller;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import welvidex.com.sostraveller.activity.MainActivity;
import welvidex.com.sostraveller.fragment.FragmentHelper;
import welvidex.com.sostraveller.fragment.UserRegistrationFragment;
import welvidex.com.sostraveller.model.TabletConfigModel;

/** The tablet configuration stored by setTabletConfig and restored when the app starts again. */
@RunWith(RobolectricTestRunner.class)
public class TabletConfigTest extends KioskTestSupport {

    private static void storeAndRestart(TabletConfigModel config) {
        app().setTabletConfig(config);
        // onCreate runs again on the same application instance, so the check covers what onCreate
        // rebuilds from the stored configuration.
        app().onCreate();
    }

    @Test
    public void theRatePageSettingIsRestoredAndAnUnsetOneReadsZero() {
        TabletConfigModel config = app().getTabletConfig();
        config.setViewRatePage(1);
        storeAndRestart(config);
        assertEquals(Integer.valueOf(1), app().getTabletConfig().getViewRatePage());

        config = app().getTabletConfig();
        config.setViewRatePage(null);
        storeAndRestart(config);
        // A rate-page setting stored as null reads back as 0, not null.
        assertEquals(Integer.valueOf(0), app().getTabletConfig().getViewRatePage());
    }

    @Test
    public void theDefaultPhoneCountryIsRestoredAndPrefillsThePhoneRegistration() {
        TabletConfigModel config = app().getTabletConfig();
        config.setDefaultPrefixFlag("GB");
        storeAndRestart(config);
        awaitStaticBundle();

        MainActivity activity = startMain();
        // The language and the phone (not email) registration mode are set before the registration
        // fragment is shown.
        app().setLanguage("en");
        app().setIsEmailReg(false);
        FragmentHelper.replaceFragmentSlideIn(activity, new UserRegistrationFragment(), "");
        current(activity);
        // GB is expected to prefill +44, the United Kingdom's dial code, and to be copied into the
        // registration model as the phone country.
        assertEquals("+44", ((TextView) view(activity, R.id.dialCode)).getText().toString());
        assertEquals("GB", app().getUserRegistrationModel().getUserPhoneCountry());
    }
}
