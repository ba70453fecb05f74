/*
 * Shows a list of flights the traveller can pick, either departures from the tablet's airport,
 * connections from the last registered flight, or an advanced search between two airports on a
 * chosen date. onCreateView wires the views and listeners. Each onStart shows the cached
 * departures if this is the first flight, builds a request URL from the shared registration state
 * and the advanced-search fields, and fires a JsonRequest whose result arrives in
 * didCompleteRequest. That callback filters the flights, attaches airport and airline models, and
 * fills the adapter or shows the empty or error state. Tapping a flight appends it to the shared
 * registration list, so the next instance of this fragment switches to the connection query.
 */
package welvidex.com.sostraveller.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.gson.JsonObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import welvidex.com.sostraveller.R;
import welvidex.com.sostraveller.activity.MainActivity;
import welvidex.com.sostraveller.adapter.FlightSelectionAdapter;
import welvidex.com.sostraveller.api.Enums;
import welvidex.com.sostraveller.api.GenericResponse;
import welvidex.com.sostraveller.api.JsonRequest;
import welvidex.com.sostraveller.api.JsonRequestDelegate;
import welvidex.com.sostraveller.api.typeresponse.FlightModelResponse;
import welvidex.com.sostraveller.model.AirlineModel;
import welvidex.com.sostraveller.model.AirportModel;
import welvidex.com.sostraveller.model.FlightModel;
import welvidex.com.sostraveller.utils.SosTravellerApp;

public class FlightSelectionFragment extends Fragment implements JsonRequestDelegate {

    TextView search;
    TextView departingFrom;
    ListView list;
    FlightSelectionAdapter mAdapter;
    ProgressBar flProgressBar;
    LinearLayout noFlightFound;

    JsonRequest fidsRequest;

    Button btnInsertFlightManually;
    LinearLayout layoutInsertFlightManually;

    SosTravellerApp app = SosTravellerApp.getInstance();

    /**
     * Starts true and is turned off by onStart once the registration already holds a flight; only
     * the setter can turn it back on.
     */
    Boolean firstFlight = true;
    /**
     * These formats split the advanced-search date into the year, month and day path segments,
     * e.g. "yyyy", then a two-digit "MM" and "dd" such as "05"; they use the device's default time
     * zone.
     */
    private final DateFormat year = new SimpleDateFormat("yyyy");
    private final DateFormat day = new SimpleDateFormat("dd");
    private final DateFormat month = new SimpleDateFormat("MM");
    /**
     * The three advanced-search fields are filled through the setters and must be set before
     * onStart runs, because onStart reads them to build the URL.
     */
    Boolean advancedSearch = false ;
    Date advancedDepartureDate = new Date();
    /**
     * An empty code makes onStart keep the default departures URL even in advanced mode.
     */
    String arrivalAirportCode ="";
    private ExtendedFloatingActionButton extendedFab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flight_list, container, false);

        // The back button belongs to the activity's layout, not this fragment's view, so it is
        // looked up through getActivity.
        ImageView back = getActivity().findViewById(R.id.backButton);
        back.setVisibility(View.VISIBLE);

        flProgressBar = view.findViewById(R.id.flProgressBar);
        noFlightFound = view.findViewById(R.id.noFlightFound);
        extendedFab = view.findViewById(R.id.extendedFab);
        layoutInsertFlightManually = view.findViewById(R.id.layoutInsertFlightManually);
        btnInsertFlightManually = view.findViewById(R.id.insertFlightManually);

        // Assumes the host is MainActivity; a failed cast or lookup is only logged, so the view is
        // still returned.
        try {
            ((MainActivity)getActivity()).hideKeyboard();

        }
        catch (Exception e){
            e.printStackTrace();
        }

        extendedFab.setOnClickListener(v -> {
            FragmentHelper.replaceFragmentSlideIn(getActivity(), new FlightAdvancedSearchFragment(), "");
        });
        btnInsertFlightManually.setOnClickListener(v -> {
            FragmentHelper.replaceFragmentSlideIn(getActivity(),new FlightCharterFragment(),"Flight charter");
        });

        departingFrom = view.findViewById(R.id.departingFrom);
        departingFrom.setText("Destination");

        mAdapter = new FlightSelectionAdapter(this);

        list = view.findViewById(R.id.flightList);
        list.setDivider(null);

        // Rows with status "C" ignore taps. Other rows are appended to the shared registration,
        // which also records the language and the tablet's airport as the departure code before
        // moving on to the connection step.
        list.setOnItemClickListener((parent, row, position, id) -> {
            FlightModel flight = mAdapter.getItem(position);
            if(!flight.getStatus().equals("C")) {
                app.getUserRegistrationModel().getFlights().add(flight);
                app.getUserRegistrationModel().setUserLanguage(app.getLanguage());
                app.getUserRegistrationModel().setDeparutureAirportCode(app.getTabletConfig().getAirportCode());
                FragmentHelper.replaceFragmentSlideIn(getActivity(), new ConnectionFlightFragment(), "Connection flight");
            }
        });

        search = view.findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            // Filters on every keystroke with the full current text, so deleting characters widens
            // the list again.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mAdapter.getFilter().filter(s.toString());
            }
        });

        try{
            view.clearFocus();
            search.clearFocus();

        }
        catch (Exception e ){ e.printStackTrace();}

        // Timer refresh
        list.setOnTouchListener((v, event) -> {
            MainActivity ma = (MainActivity) getActivity();
            ma.getCountDownTimer().cancel();
            ma.getCountDownTimer().start();
            return false;
        });

        return view;
    }

    @Override
    public void onStart() {

        super.onStart();

        // Stays empty unless the advanced search with an arrival code is used.
        String fsKey = "";
        String url = String.format("https://api.backend.example/ApiWelviDex-web/webresources/welvidex/sostraveller/v3/departure/%s", app.getTabletConfig().getAirportCode());

        // The last registered flight is the origin for the connection and advanced queries.
        List<FlightModel> flightsList = app.getUserRegistrationModel().getFlights();
        FlightModel lastFlight = null;

        if (flightsList != null && !flightsList.isEmpty()) {
            this.firstFlight = false;
            lastFlight = flightsList.get(flightsList.size() - 1);
        }

        // Only the first flight gets the cached departures right away; otherwise the list is empty
        // until the response arrives.
        List<FlightModel> flightList = new ArrayList<>();
        if (this.firstFlight && app.getFlightsMainAirports() != null)
            flightList = app.getFlightsMainAirports();

        mAdapter.setFlights(flightList);
        list.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        // Advanced mode hides the text filter and the advanced-search button and offers manual
        // flight entry instead, whether or not an arrival code was given.
        if(advancedSearch) {
            if(!this.arrivalAirportCode.isEmpty())
            {
                String airportCode = app.getTabletConfig().getAirportCode();
                fsKey ="FAKE";
                // When a flight is registered, the origin is the arrival of the last one, where
                // FlightAdvancedSearchFragment departs. Otherwise it is the tablet's airport.
                url = String.format("https://api.backend.example/ApiWelviDex-web/webresources/welvidex/fs/schedules?fsUrl=https://api.flightstats.com/flex/schedules/rest/v1/json/from/%s/to/%s/departing/%s/%s/%s",
                        lastFlight != null ? lastFlight.getArrival() : airportCode,
                        this.arrivalAirportCode,
                        year.format(this.advancedDepartureDate), month.format(this.advancedDepartureDate), day.format(this.advancedDepartureDate));
            }

            search.setVisibility(View.GONE);
            extendedFab.setVisibility(View.GONE);
            layoutInsertFlightManually.setVisibility(View.VISIBLE);
        }
        else if (!this.firstFlight & lastFlight != null) {
            // The second path segment is the last flight's arrival time in epoch milliseconds, or
            // its departure time when the arrival was left out.
            url = String.format("https://api.backend.example/ApiWelviDex-web/webresources/welvidex/sostraveller/v3/connection/%s/%s", lastFlight.getArrival(), (lastFlight.getArrivalDate() != null ? lastFlight.getArrivalDate() : lastFlight.getDepartureDate()).getTime());
            departingFrom.setText("Destination (" + lastFlight.getArrival() + ")" );
        }

        // The response is parsed as FlightModelResponse and handed back to didCompleteRequest on
        // this fragment.
        fidsRequest = new JsonRequest(this, getActivity(), fsKey, url, Enums.HttpMethod.GET, true, FlightModelResponse.class, null);
        fidsRequest.setDetailString(this.getResources().getString(R.string.searchingFlight));
        fidsRequest.execute(new JsonObject());
    }

    @Override
    public void didCompleteRequest(JsonRequest request, final GenericResponse response) {

        // On success the response is taken as a list of FlightModel.
        if(response.getSuccess()) {
            List<FlightModel> flightList = (List<FlightModel>) response.getResponse();

            List<FlightModel> finalList = new ArrayList();
            for(FlightModel flight : flightList)
            {

                // In advanced mode only flights whose departure day-of-month equals the chosen
                // date's day are kept; the month and year are not compared here.
                if(advancedSearch && !day.format(flight.getDepartureDate()).equals(day.format(advancedDepartureDate)))
                {
                    continue;
                }

                finalList.add(flight);

                // Each lookup builds a probe model from the code and relies on the list's
                // equals-based contains and indexOf; flights with no match keep those models
                // unset.
                if (app.getAirports().contains(new AirportModel(flight.getDeparture())))
                    flight.setDepartureModel(app.getAirports().get(app.getAirports().indexOf(new AirportModel(flight.getDeparture()))));

                if (app.getAirports().contains(new AirportModel(flight.getArrival())))
                    flight.setArrivalModel(app.getAirports().get(app.getAirports().indexOf(new AirportModel(flight.getArrival()))));

                if (app.getAirlines().contains(new AirlineModel(flight.getCarrier())))
                    flight.setCarrierModel(app.getAirlines().get(app.getAirlines().indexOf(new AirlineModel(flight.getCarrier()))));
            }

            // The cache keeps the unfiltered response, and only for the first flight's departures,
            // so onStart can show it next time.
            if (firstFlight && !advancedSearch)
                SosTravellerApp.getInstance().setFlightsMainAirports(flightList);

            // The adapter update is posted to the UI thread and the progress bar is hidden through
            // list.post. A detached fragment, whose getActivity is null, skips the update and the
            // timer restart.
            if(!finalList.isEmpty()) {

                MainActivity activity = ((MainActivity)getActivity());
                if (activity != null) {
                    getActivity().runOnUiThread(() -> {
                        mAdapter.setFlights(finalList);
                        mAdapter.notifyDataSetChanged();
                    });
                    list.post(() -> flProgressBar.setVisibility(View.GONE));

                    activity.getCountDownTimer().cancel();
                    activity.getCountDownTimer().start();
                }
            }
            else {
                // With no matching flight, the list and spinner are hidden and the empty-state
                // layout is shown instead.
                list.setVisibility(View.GONE);
                flProgressBar.setVisibility(View.GONE);
                noFlightFound.setVisibility(View.VISIBLE);
            }
        } else {
            // A failed request shows a network error; both OK and cancelling the dialog call the
            // timer's onFinish directly instead of waiting for it to run out.
            new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.network_error)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        dialog.dismiss();
                        ((MainActivity)getActivity()).getCountDownTimer().onFinish();
                    })
                    .setOnCancelListener(dialog -> {
                        dialog.dismiss();
                        ((MainActivity)getActivity()).getCountDownTimer().onFinish();
                    })
                    .create()
                    .show();
        }
    }

    public Boolean getFirstFlight() {
        return firstFlight;
    }

    /**
     * Setting this to true before the fragment starts has no lasting effect if the registration
     * already holds flights, since onStart sets it to false again.
     */
    public void setFirstFlight(Boolean firstFlight) {
        this.firstFlight = firstFlight;
    }

    /**
     * Turns on the advanced layout and the day filter in didCompleteRequest; without an arrival
     * code the request stays the default departures query.
     */
    public void setAdvancedSearch(Boolean advancedSearch) {
        this.advancedSearch = advancedSearch;
    }

    /**
     * Supplies the year, month and day for the advanced URL and the day used to filter results.
     */
    public void setAdvancedDepartureDate(Date advancedDepartureDate) {
        this.advancedDepartureDate = advancedDepartureDate;
    }

    /**
     * Destination of the advanced search, used as the second airport in the schedules URL.
     */
    public void setArrivalAirportCode(String arrivalAirportCode) {
        this.arrivalAirportCode = arrivalAirportCode;
    }

    /**
     * Lets callers check whether this instance was configured for advanced search.
     */
    public Boolean isAdvancedSearch() {
        return this.advancedSearch;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
