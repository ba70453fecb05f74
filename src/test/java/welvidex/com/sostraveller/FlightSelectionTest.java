/*
 * Checks the flight selection page: the departures list loaded for the kiosk's airport, how each
 * row shows status, delay, gate and date, the text filter, picking a flight into the registration,
 * and the connection page that chains later legs from the last arrival. Each test talks to the
 * backend through the FlightTestSupport helpers and checks the request paths it logged under API.
 * Picked flights are appended to the app's registration model, which the connection page lists and
 * its back button trims. Two more tests cover a backend that cannot be reached, answered with an
 * error dialog, and an empty answer, answered with the no-flight view.
 */
package welvidex.com.sostraveller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import welvidex.com.sostraveller.activity.MainActivity;
import welvidex.com.sostraveller.api.JsonRequest;
import welvidex.com.sostraveller.fragment.ConnectionFlightFragment;
import welvidex.com.sostraveller.fragment.FlightSelectionFragment;
import welvidex.com.sostraveller.fragment.LanguageFragmnet;
import welvidex.com.sostraveller.fragment.NumberOfBag;
import welvidex.com.sostraveller.model.FlightModel;

@RunWith(RobolectricTestRunner.class)
public class FlightSelectionTest extends FlightTestSupport {

    /**
     * Prefix of each logged GET to the v3 API, e.g. API + "departure/FCO" for the FCO departures
     * request.
     */
    private static final String API = "GET /ApiWelviDex-web/webresources/welvidex/sostraveller/v3/";

    /**
     * Resolves a colour resource to the int that getCurrentTextColor and ColorDrawable.getColor
     * return, so they can be compared directly.
     */
    private static int color(MainActivity a, int id) {
        return a.getResources().getColor(id);
    }

    @Test
    public void departuresShowWithStatusDelayAndGateFilterAndAPickOpensTheConnectionPage() {
        MainActivity a = registerAtFco();
        // Registering at FCO loads the departures for FCO.
        assertTrue(backend.requests().contains(API + "departure/FCO"));
        assertEquals(Arrays.asList("AZ AZ2010", "BA BA549", "AF AF1405", "AZ AZ610", "IB IB3231", "AC AC891",
                "AZ AZ2092", "LA LA8073"), shown(a));

        // An on-time row: green status, gate shown, empty delay text and the separate scheduled
        // time hidden.
        View onTime = row(a, 0);
        assertEquals("06:30", text(onTime, R.id.tv_departing_time));
        assertEquals("Milan(MXP)", text(onTime, R.id.tv_destination_city) + text(onTime, R.id.tv_airport_code));
        assertEquals("Scheduled", text(onTime, R.id.tv_status));
        assertEquals(color(a, R.color.green), ((TextView) onTime.findViewById(R.id.tv_status)).getCurrentTextColor());
        assertEquals("C3", text(onTime, R.id.tv_gate));
        assertEquals(View.VISIBLE, onTime.findViewById(R.id.tv_gate).getVisibility());
        assertEquals("", text(onTime, R.id.tv_departure_delay));
        assertEquals(View.GONE, onTime.findViewById(R.id.tv_departure_time).getVisibility());

        // A delayed row shows the delay, paints the departing time red and keeps the old scheduled
        // time visible but struck through; its gate is INVISIBLE, keeping its space, not GONE.
        View delayed = row(a, 2);
        assertEquals("+ 45 m", text(delayed, R.id.tv_departure_delay));
        assertEquals("Delayed", text(delayed, R.id.tv_status));
        assertEquals(color(a, R.color.colorQuaternaryDark), ((TextView) delayed.findViewById(R.id.tv_status)).getCurrentTextColor());
        assertEquals(color(a, R.color.red), ((TextView) delayed.findViewById(R.id.tv_departing_time)).getCurrentTextColor());
        TextView scheduled = delayed.findViewById(R.id.tv_departure_time);
        assertEquals(View.VISIBLE, scheduled.getVisibility());
        assertTrue((scheduled.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.INVISIBLE, delayed.findViewById(R.id.tv_gate).getVisibility());

        // A cancelled row is greyed out through its background colour, and its gate is hidden too.
        View cancelled = row(a, 4);
        assertEquals("Cancelled", text(cancelled, R.id.tv_status));
        assertEquals(color(a, R.color.SosLightGray), ((ColorDrawable) cancelled.getBackground()).getColor());
        assertEquals(View.INVISIBLE, cancelled.findViewById(R.id.tv_gate).getVisibility());

        ((EditText) a.findViewById(R.id.search)).setText("london");
        await(() -> shown(a).equals(Arrays.asList("BA BA549")));

        tapFlight(a, "BA BA549");
        assertTrue(current(a) instanceof ConnectionFlightFragment);
        List<FlightModel> held = app().getUserRegistrationModel().getFlights();
        assertEquals(1, held.size());
        // Picking stores the flight with its id, along with the departure airport code and the
        // language set by startAt.
        assertEquals(Long.valueOf(1001002), held.get(0).getFlightId());
        assertEquals("FCO", app().getUserRegistrationModel().getDeparutureAirportCode());
        assertEquals("en", app().getUserRegistrationModel().getUserLanguage());
    }

    @Test
    public void aCancelledFlightCannotBePicked() {
        MainActivity a = registerAtFco();
        // IB3231 is the cancelled row; tapping it leaves the page in place and stores nothing.
        tapFlight(a, "IB IB3231");
        assertTrue(current(a) instanceof FlightSelectionFragment);
        assertTrue(app().getUserRegistrationModel().getFlights().isEmpty());
    }

    @Test
    public void theConnectionPageAddsAConnectionFromTheLastArrivalGoesBackAndCompletes() {
        MainActivity a = registerAtFco();
        tapFlight(a, "AZ AZ610");
        ListView resume = a.findViewById(R.id.resumeList);
        assertEquals(1, resume.getAdapter().getCount());
        View leg = resume.getAdapter().getView(0, null, resume);
        // The resume row shows the held leg split into airports, carrier and number.
        assertEquals("FCO JFK AZ 610", text(leg, R.id.resDepFs) + " " + text(leg, R.id.resArrFs) + " " + text(leg, R.id.resNumberFlight));

        a.findViewById(R.id.btnAddFlight).performClick();
        awaitFlights(a);
        FlightModel first = app().getUserRegistrationModel().getFlights().get(0);
        // The connection request goes out with the last leg's arrival airport and its arrival time
        // in epoch milliseconds.
        assertTrue(backend.requests().contains(API + "connection/JFK/" + first.getArrivalDate().getTime()));
        assertEquals("Destination (JFK)", ((TextView) a.findViewById(R.id.departingFrom)).getText().toString());
        // AZ610 lands at JFK at 20:15: the next departures from there are tomorrow's.
        assertEquals(Arrays.asList("BA BA178", "AZ AZ611"), shown(a));

        tapFlight(a, "BA BA178");
        // A second pick appends a second leg rather than replacing the first.
        assertEquals(2, ((ListView) a.findViewById(R.id.resumeList)).getAdapter().getCount());
        // Back drops the last leg and returns to the same connections from JFK.
        a.findViewById(R.id.backButton).performClick();
        awaitFlights(a);
        assertEquals(1, app().getUserRegistrationModel().getFlights().size());
        assertEquals(Arrays.asList("BA BA178", "AZ AZ611"), shown(a));

        tapFlight(a, "AZ AZ611");
        // The two legs held are AZ610 and then AZ611, stored by their plain numbers.
        assertEquals(Arrays.asList("610", "611"), Arrays.asList(app().getUserRegistrationModel().getFlights().get(0).getNumberFlight(),
                app().getUserRegistrationModel().getFlights().get(1).getNumberFlight()));
        a.findViewById(R.id.btnCompleted).performClick();
        assertTrue(current(a) instanceof NumberOfBag);
        // Completing opens NumberOfBag, registered under the tag "numOfBag".
        assertSame(current(a), a.getFragmentManager().findFragmentByTag("numOfBag"));
    }

    @Test
    public void connectionsLeaveFromAnArrivalThatTheAirportListLacks() {
        MainActivity a = startAt("CDG");
        show(a, new FlightSelectionFragment());
        awaitFlights(a);
        // From CDG, AF7700's arrival is NCE, which the connection request and header below take
        // straight from the picked flight.
        tapFlight(a, "AF AF7700");
        a.findViewById(R.id.btnAddFlight).performClick();
        awaitFlights(a);
        FlightModel first = app().getUserRegistrationModel().getFlights().get(0);
        assertTrue(backend.requests().contains(API + "connection/NCE/" + first.getArrivalDate().getTime()));
        assertEquals("Destination (NCE)", ((TextView) a.findViewById(R.id.departingFrom)).getText().toString());
    }

    @Test
    public void rowsWithoutDelayOrDepartureDateShowAndSortAndADayOfAnotherYearShowsItsDate() {
        MainActivity a = registerAtFco();
        List<FlightModel> flights = new ArrayList<>();
        // The adapter's items are the models the rows are drawn from, so changing them here
        // changes the rows built afterwards.
        for (int i = 0; i < flightList(a).getAdapter().getCount(); i++) flights.add((FlightModel) flightList(a).getAdapter().getItem(i));
        flights.get(0).setDepartingDelay(null);
        flights.get(1).setDepartureDate(null);
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        // Row 3 is AZ610 in the departure order checked earlier; its local departure day moves a
        // year ahead.
        flights.get(3).getDepartingDate().setDateLocal(nextYear.getTime());

        EditText search = a.findViewById(R.id.search);
        // Filtering and then clearing the search rebuilds and re-sorts the list with the changed
        // models; "milan" matches two flights.
        search.setText("milan");
        await(() -> shown(a).size() == 2);
        search.setText("");
        await(() -> shown(a).size() == 8);
        // A null delay shows as empty delay text.
        assertEquals("", text(row(a, shown(a).indexOf("AZ AZ2010")), R.id.tv_departure_delay));
        // A day in another year shows with its date, as dd/MM HH:mm, unlike the bare "06:30" of a
        // row for today.
        assertEquals(new SimpleDateFormat("dd/MM HH:mm").format(nextYear.getTime()), text(row(a, shown(a).indexOf("AZ AZ610")), R.id.tv_departing_time));
    }

    @Test
    public void aFailingBackendShowsTheNetworkErrorDialogWhoseOkGoesBackToTheFirstScreen() throws Exception {
        MainActivity a = startAt("FCO");
        int closed;
        // Opening and at once closing a server socket gives a port number with no listener from
        // this test behind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // JsonRequest reads its backend address from this system property, so the page's requests
        // go to the closed port.
        System.setProperty(JsonRequest.BACKEND_PROPERTY, "http://127.0.0.1:" + closed);
        try {
            show(a, new FlightSelectionFragment());
            String error = a.getString(R.string.network_error);
            // Waits until an alert dialog shows the network_error message.
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && error.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
            // OK on the error dialog leads back to the language page.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertTrue(current(a) instanceof LanguageFragmnet);
        } finally {
            // Restored in finally so later tests in the same JVM reach the backend again even if
            // an assertion failed.
            System.setProperty(JsonRequest.BACKEND_PROPERTY, backend.url());
        }
    }

    @Test
    public void anEmptyAnswerShowsTheNoFlightView() {
        MainActivity a = startAt("MXP");
        show(a, new FlightSelectionFragment());
        awaitFlights(a);
        // MXP gets an empty answer, so the page shows the no-flight view and hides both the list
        // and the progress bar.
        assertTrue(backend.requests().contains(API + "departure/MXP"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.noFlightFound).getVisibility());
        assertEquals(View.GONE, flightList(a).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.flProgressBar).getVisibility());
    }
}
