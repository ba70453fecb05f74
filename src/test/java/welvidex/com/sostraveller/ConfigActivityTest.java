/*
 * Robolectric tests of the configuration screen and the app-wide static bundle, run against the
 * backend stub that KioskTestSupport provides. Each test fixes the device id before building
 * ConfigActivity. It then waits for asynchronous replies through await rather than assuming an
 * order. Bundle reloads are measured by counting the stub's country requests before and after an
 * action.
 */
package welvidex.com.sostraveller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import welvidex.com.sostraveller.activity.ConfigActivity;
import welvidex.com.sostraveller.model.AirportModel;

@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest extends KioskTestSupport {

    private ConfigActivity open(String deviceId) {
        // Written before the activity is built, because setup() runs onCreate, and the screen
        // shows this id on txtSerial; the id decides whether the stub treats the device as known.
        Settings.System.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        return Robolectric.buildActivity(ConfigActivity.class).setup().get();
    }

    private long countriesRequests() {
        // Counts only requests whose path ends in /staticBundle/countries, using that endpoint as
        // the marker of a bundle load; a rise over an earlier count proves a reload.
        return backend.requests().stream().filter(r -> r.endsWith("/staticBundle/countries")).count();
    }

    @Test
    public void theAppLoadsTheStaticBundleAtStart() {
        awaitStaticBundle();
        assertEquals("+39", app().getCountriesMap().get("IT").getDial_code());
        // Equal sizes mean the map holds one entry per country, so no two countries share a code.
        assertEquals(app().getCountries().size(), app().getCountriesMap().size());
        assertTrue(app().getAirlines().stream().anyMatch(a -> "AZ".equals(a.getFs())));
        // indexOf works with a model carrying only the code because AirportModel equality compares
        // codes alone.
        AirportModel fco = app().getAirports().get(app().getAirports().indexOf(new AirportModel("FCO")));
        assertEquals("IT", fco.getCountryCode());
    }

    @Test
    public void aKnownDeviceGetsItsConfigurationStoredShownAndTheBundleReloaded() {
        awaitStaticBundle();
        // Taken after the start-up load finishes, so only the reload triggered by the
        // configuration counts.
        long before = countriesRequests();
        ConfigActivity activity = open("tablet-fco-1");
        assertEquals("tablet-fco-1", ((TextView) activity.findViewById(R.id.txtSerial)).getText().toString());

        // The toast marks the configuration reply as handled; preferences and views are read only
        // after it.
        await(() -> "Great!!!".equals(ShadowToast.getTextOfLatestToast()));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
        assertEquals("FCO", prefs.getString("CFG_AIRPORT", null));
        assertEquals("FCO-KIOSK-1", prefs.getString("CFG_MACHINE", null));
        assertEquals(1, prefs.getInt("CFG_WORKFLOW_PLATINUM", 0));
        assertEquals("FCO-KIOSK-1", ((TextView) activity.findViewById(R.id.txtCommercialNameMachine)).getText().toString());
        assertEquals("T3", ((TextView) activity.findViewById(R.id.txtTerminal)).getText().toString());
        assertTrue(((Button) activity.findViewById(R.id.btnSettings)).isEnabled());
        assertEquals("FCO-KIOSK-1", app().getTabletConfig().getCommercialNameMachine());

        await(() -> countriesRequests() > before && !app().getCountries().isEmpty() && !app().getAirports().isEmpty());
    }

    @Test
    public void theButtonsOpenWiFiUpdateAndSettingsAndReloadTheStaticBundle() {
        ConfigActivity activity = open("unknown-device");
        activity.findViewById(R.id.btnWiFi).performClick();
        // Each click starts one intent, and Robolectric hands them back in order, removing each as
        // it is read. Settings is read through the ForResult query because the activity starts it
        // for a result.
        assertEquals(WifiManager.ACTION_PICK_WIFI_NETWORK, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.btnUpdate).performClick();
        assertEquals("market://details?id=welvidex.com.sostraveller", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.btnSettings).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        awaitStaticBundle();
        long before = countriesRequests();
        activity.findViewById(R.id.btnStaticBundle).performClick();
        await(() -> countriesRequests() > before && !app().getCountries().isEmpty());
    }

    @Test
    public void anUnknownDeviceIsNotConfiguredAndNothingIsStored() {
        ConfigActivity activity = open("unknown-device");
        await(() -> "Not configured".equals(ShadowToast.getTextOfLatestToast()));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
        assertFalse(prefs.contains("CFG_MACHINE"));
        // The placeholder stays because an unknown device gets no configuration to show.
        assertEquals("***", ((TextView) activity.findViewById(R.id.txtCommercialNameMachine)).getText().toString());
    }
}
