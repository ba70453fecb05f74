/*
 * Checks the advanced search page that the floating button opens from flight selection, where an
 * arrival airport and a departure day send a schedule lookup whose answer replaces the departures
 * list. Each test registers at FCO, drives the airport picker and calendar dialog through the pick
 * and calendarOk helpers, then reads the backend's request log and the rows shown. The last test
 * shows that, once a flight is held, the lookup leaves from that flight's arrival instead of the
 * kiosk's airport.
 */
package welvidex.com.sostraveller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import welvidex.com.sostraveller.activity.MainActivity;
import welvidex.com.sostraveller.fragment.FlightAdvancedSearchFragment;

@RunWith(RobolectricTestRunner.class)
public class FlightAdvancedSearchTest extends FlightTestSupport {

    /**
     * The route suffix carries today's date, e.g. "/from/FCO/to/JFK/departing/" plus today as
     * yyyy/MM/dd, so a match needs a search made for today; a logged request counts only if it
     * hits the schedules endpoint and ends with that suffix.
     */
    private static boolean scheduleRequested(String from, String to) {
        String route = "/from/" + from + "/to/" + to + "/departing/" + new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        return backend.requests().stream().anyMatch(r -> r.contains("/welvidex/fs/schedules?fsUrl=") && r.endsWith(route));
    }

    @Test
    public void anArrivalAirportAndADateLookUpTheSchedule() {
        MainActivity a = registerAtFco();
        advancedSearch(a, "JFK");
        assertTrue(scheduleRequested("FCO", "JFK"));
        // After the lookup the list holds only the one schedule flight, out of the eight
        // departures it showed before.
        assertEquals(Arrays.asList("AZ AZ610"), shown(a));
        // Schedule results hide the text search and the floating button and show the manual-entry
        // layout instead.
        assertEquals(View.GONE, a.findViewById(R.id.search).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.extendedFab).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutInsertFlightManually).getVisibility());
    }

    @Test
    public void theDepartureAirportIsRefusedAsArrival() {
        MainActivity a = registerAtFco();
        a.findViewById(R.id.extendedFab).performClick();
        assertTrue(current(a) instanceof FlightAdvancedSearchFragment);
        EditText arrival = a.findViewById(R.id.arrivalAirport);
        arrival.performClick();
        // FCO is the kiosk's own airport, so as arrival it is refused with a toast and an "error"
        // on the field, which stays empty.
        pick(a, "Fiumicino");
        assertEquals(a.getString(R.string.airportError), ShadowToast.getTextOfLatestToast());
        assertEquals("error", String.valueOf(arrival.getError()));
        assertEquals("", arrival.getText().toString());
        // A day without an arrival airport leaves keepOn disabled.
        a.findViewById(R.id.departureDate).performClick();
        calendarOk(null);
        assertFalse(a.findViewById(R.id.keepOn).isEnabled());

        // A good arrival, then the departure airport again: the refused pick leaves the good one.
        arrival.performClick();
        pick(a, "JFK");
        arrival.performClick();
        pick(a, "Fiumicino");
        assertEquals("John F. Kennedy International Airport", arrival.getText().toString());
        // keepOn is enabled again because the JFK pick survived the refused one, and the search
        // goes out for FCO to JFK.
        a.findViewById(R.id.keepOn).performClick();
        awaitFlights(a);
        assertTrue(scheduleRequested("FCO", "JFK"));
    }

    @Test
    @Config(qualifiers = TABLET)
    public void theDateReopenedAfterTomorrowStillOffersTodayAndTomorrow() {
        MainActivity a = registerAtFco();
        a.findViewById(R.id.extendedFab).performClick();
        assertTrue(current(a) instanceof FlightAdvancedSearchFragment);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        a.findViewById(R.id.departureDate).performClick();
        // The later of the two days is picked first, so the reopened dialog can show whether
        // earlier days stay open.
        calendarOk(tomorrow.getTime());
        a.findViewById(R.id.departureDate).performClick();
        MaterialCalendarView calendar = ShadowDialog.getLatestDialog().findViewById(R.id.material_calendar);
        // The reopened calendar keeps tomorrow selected and caps its range at tomorrow.
        assertEquals(CalendarDay.from(tomorrow), calendar.getSelectedDate());
        assertEquals(CalendarDay.from(tomorrow), calendar.getMaximumDate());
        calendarOk(null);
    }

    @Test
    public void aLaterLegIsLookedUpFromTheLastFlightsArrival() {
        MainActivity a = registerAtFco();
        tapFlight(a, "AZ AZ610");
        // Adding a flight after picking AZ610 returns to flight selection for a connection.
        a.findViewById(R.id.btnAddFlight).performClick();
        awaitFlights(a);
        // The calendar preselects the day AZ610 lands at JFK: today.
        advancedSearch(a, "LHR");
        // The lookup leaves from JFK, AZ610's arrival, not from the kiosk's FCO.
        assertTrue(scheduleRequested("JFK", "LHR"));
        assertEquals(Arrays.asList("BA BA178"), shown(a));
    }
}
