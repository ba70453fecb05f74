/*
 * Shows a read-only summary row for each flight: departure airport, city, country flag and time,
 * airline, and the same for the arrival. getView inflates a fresh row each time and fills it from
 * the flight at that position, turning times into "Today @", "Tomorrow @" or a day/month form via
 * daysFromToday. Time formatting runs inside try blocks, so a missing date or delay leaves that
 * time blank instead of failing the row.
 */
package welvidex.com.sostraveller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import welvidex.com.sostraveller.R;
import welvidex.com.sostraveller.model.FlightModel;
import welvidex.com.sostraveller.utils.GUIHelper;
import welvidex.com.sostraveller.utils.SosTravellerApp;

/*FlightsResumeAdapter shows a summary (departure, airline, arrival) of each flight*/
public class FlightsResumeAdapter extends BaseAdapter {

    Context resContext;
    private LayoutInflater resInflater;
    /**
     * Scratch view fields reassigned on each lookup in getView; they hold only the last view
     * found.
     */
    ImageView iv;
    TextView tv;
    private List<FlightModel> flights;

    private SosTravellerApp app = SosTravellerApp.getInstance();

    /**
     * The flight list starts empty until setFlights supplies flights.
     */
    public FlightsResumeAdapter(Context context){
        resContext = context;
        resInflater = (LayoutInflater) resContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        flights = new ArrayList<>();

    }

    @Override
    public int getCount() {
        return flights.size();
    }

    @Override
    public Object getItem(int i) {
        return flights.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        FlightModel flightModel = flights.get(i);

        // A new row is inflated on every call, so nothing from a recycled view carries over.
        View v = resInflater.inflate(R.layout.fragment_flight_resume, null);

        tv = v.findViewById(R.id.resDepFs);
        // The departure, arrival and carrier models are read without null checks outside the try
        // blocks, so each flight must have them.
        tv.setText(flightModel.getDepartureModel().getFs());
        tv = v.findViewById(R.id.resDepCity);
        tv.setText(flightModel.getDepartureModel().getCity());

        iv = (ImageView) v.findViewById(R.id.resDepFlag);
        Glide.with(resContext).load(GUIHelper.imageUrlForCountry(flightModel.getDepartureModel().getCountryCode())).placeholder(R.drawable.progress).into(iv);
        tv = v.findViewById(R.id.resDepCountry);
        tv.setText(GUIHelper.loadCountryName(flightModel.getDepartureModel().getCountryCode()));

        tv = v.findViewById(R.id.resDepHour);
        String dateOrder = "";


            // Any exception here, such as a missing departing date, blanks the departure time.
            try {
                Calendar c = Calendar.getInstance();
                c.setTime(flightModel.getDepartingDate().getDateLocal());

                // Compared by day with today. Equal gives "Today @ HH:mm", one more gives
                // "Tomorrow @ HH:mm", and anything else gives "dd/MM HH:mm", e.g. "05/03 14:20".
                if (daysFromToday(c, 0))
                    dateOrder = "Today @ " + new SimpleDateFormat("HH:mm").format(c.getTime());
                else if(daysFromToday(c, 1))
                    dateOrder = "Tomorrow @ " + new SimpleDateFormat("HH:mm").format(c.getTime());
                else
                    dateOrder = new SimpleDateFormat("dd/MM HH:mm").format(c.getTime());

                tv.setText(dateOrder);


                // The delay is unboxed here, so a null delay throws and the catch blanks the time
                // just written; a delay of 15 gives "Today @ 14:20 + 15 M" in red.
                if (flightModel.getDepartingDelay() > 0) {
                    tv.setText(tv.getText() + " + " + flightModel.getDepartingDelay() + " M");

                    tv.setTextColor(ResourcesCompat.getColor(resContext.getResources(), R.color.red, null));
                }

            }catch (Exception ex){
                tv.setText("");

            }

        // The airline logo, name and number are filled only when both the carrier name and the
        // carrier code are present.
        if(flightModel.getCarrierModel().getName() != null && flightModel.getCarrier() != null) {

            iv = v.findViewById(R.id.airlineLogo);
            Glide.with(resContext).load(flightModel.getCarrierModel().getAirlineLogoUrl()).into(iv);
            tv = v.findViewById(R.id.resAirline);
            tv.setText(flightModel.getCarrierModel().getName());
            tv = v.findViewById(R.id.resNumberFlight);
            tv.setText(flightModel.getCarrier() + " " + flightModel.getNumberFlight());
        }
        tv = v.findViewById(R.id.resArrFs);
        tv.setText(flightModel.getArrivalModel().getFs());
        tv = v.findViewById(R.id.resArrCity);
        tv.setText(flightModel.getArrivalModel().getCity());
        iv = v.findViewById(R.id.resArrFlag);
        Glide.with(resContext).load(GUIHelper.imageUrlForCountry(flightModel.getArrivalModel().getCountryCode())).placeholder(R.drawable.progress).into(iv);
        tv = v.findViewById(R.id.resArrCountry);
        tv.setText(GUIHelper.loadCountryName(flightModel.getArrivalModel().getCountryCode()));

        tv = v.findViewById(R.id.resArrHour);

        String dateFlight = "";

            try {
                Calendar c = Calendar.getInstance();
                // The arrival time uses the same day rules as the departure but never gets a delay
                // appended.
                c.setTime(flightModel.getArrivalDate());

                if (daysFromToday(c, 0))
                    dateFlight = "Today @ " + new SimpleDateFormat("HH:mm").format(c.getTime());
                else if(daysFromToday(c, 1))
                    dateFlight = "Tomorrow @ " + new SimpleDateFormat("HH:mm").format(c.getTime());
                else
                    dateFlight = new SimpleDateFormat("dd/MM HH:mm").format(c.getTime());

                tv.setText(dateFlight);

            }catch (Exception ex){
                tv.setText("");

            }

        return v;
    }

    /**
     * True when the day falls that many days after today, across the end of a year too.
     */
    private static boolean daysFromToday(Calendar c, int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        // Both fields are compared because the day of the year alone repeats every year;
        // Calendar.add rolls 31 December plus one day into day 1 of the next year.
        return c.get(Calendar.YEAR) == day.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
    }

    public List<FlightModel> getFlights() {
        // Returns the adapter's own list, so changes made through it change the rows.
        return flights;
    }

    public void setFlights(List<FlightModel> flights) {
        // The flights are copied, but the view is not refreshed here.
        this.flights = new ArrayList<>(flights);
    }
}
