package welvidex.com.sostraveller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import welvidex.com.sostraveller.activity.ListViewActivity;
import welvidex.com.sostraveller.activity.MainActivity;
import welvidex.com.sostraveller.dialog.SosTravelCalendarDialog;
import welvidex.com.sostraveller.fragment.FlightAdvancedSearchFragment;
import welvidex.com.sostraveller.fragment.FlightSelectionFragment;
import welvidex.com.sostraveller.fragment.FragmentHelper;
import welvidex.com.sostraveller.model.UserRegistrationModel;

/** The way to the flight pages (a tablet at FCO, English picked) and the pickers they open. */
public abstract class FlightTestSupport extends KioskTestSupport {

    /** Starts the kiosk as the language page leaves it (English picked): it opens on the choose page. */
    protected static MainActivity startAt(String airport) {
        app().getTabletConfig().setAirportCode(airport);
        app().getTabletConfig().setCommercialNameMachine("FCO-KIOSK-1");
        app().setLanguage("en");
        app().setLanguageIsSet(true);
        MainActivity activity = startMain();
        awaitStaticBundle();
        return activity;
    }

    /** Registers by e-mail and waits on flight selection for the departures. */
    protected static MainActivity registerAtFco() {
        MainActivity a = startAt("FCO");
        a.findViewById(R.id.btnMail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) a.findViewById(R.id.userEmail)).setText("mario.rossi");
        ((EditText) a.findViewById(R.id.userDomain)).setText("example.com");
        ((CompoundButton) a.findViewById(R.id.personalDataSostravelCheck)).setChecked(true);
        a.findViewById(R.id.btnNext).performClick();
        awaitFlights(a);
        return a;
    }

    /** For rule tests: a new registration and the page put in the container as the app does. */
    protected static void show(MainActivity a, Fragment page) {
        app().setUserRegistrationModel(new UserRegistrationModel());
        FragmentHelper.replaceFragmentSlideIn(a, page, "");
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void awaitFlights(MainActivity a) {
        await(() -> current(a) instanceof FlightSelectionFragment && (flightList(a).getAdapter().getCount() > 0
                || a.findViewById(R.id.noFlightFound).getVisibility() == View.VISIBLE));
    }

    protected static ListView flightList(MainActivity a) {
        return a.findViewById(R.id.flightList);
    }

    /** The row the list shows at a position. */
    protected static View row(MainActivity a, int position) {
        return flightList(a).getAdapter().getView(position, null, flightList(a));
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Airline and number of every row shown, e.g. "AZ AZ610". */
    protected static List<String> shown(MainActivity a) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < flightList(a).getAdapter().getCount(); i++) out.add(text(row(a, i), R.id.tv_airline_code));
        return out;
    }

    /** Taps the row showing that flight. */
    protected static void tapFlight(MainActivity a, String flight) {
        int position = shown(a).indexOf(flight);
        assertTrue(flight + " not shown", position >= 0);
        flightList(a).performItemClick(row(a, position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From flight selection: the arrival airport and today's date, then the search. */
    protected static void advancedSearch(MainActivity a, String arrival) {
        a.findViewById(R.id.extendedFab).performClick();
        assertTrue(current(a) instanceof FlightAdvancedSearchFragment);
        a.findViewById(R.id.arrivalAirport).performClick();
        pick(a, arrival);
        a.findViewById(R.id.departureDate).performClick();
        calendarOk(null);
        assertTrue(a.findViewById(R.id.keepOn).isEnabled());
        a.findViewById(R.id.keepOn).performClick();
        awaitFlights(a);
    }

    /** Answers the picker the page just opened: types the search into ListViewActivity and taps its first row. */
    protected static void pick(MainActivity a, String search) {
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        ListViewActivity picker = Robolectric.buildActivity(ListViewActivity.class, request.intent).setup().get();
        ((EditText) picker.findViewById(R.id.search)).setText(search);
        ListView rows = picker.findViewById(R.id.listGeneric);
        await(() -> rows.getAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());
        shadowOf(a).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirms the open SosTravelCalendarDialog, on the given day or (null) on the one it preselects. */
    protected static void calendarOk(Date day) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SosTravelCalendarDialog && dialog.isShowing());
        if (day != null) ((MaterialCalendarView) dialog.findViewById(R.id.material_calendar)).setSelectedDate(day);
        tap(dialog, R.id.ok);
        assertFalse(dialog.isShowing());
    }
}
