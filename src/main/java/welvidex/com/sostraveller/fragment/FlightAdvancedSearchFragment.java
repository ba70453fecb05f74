/*
 * Lets the user pick an arrival airport and a departure date, then opens flight selection in
 * advanced-search mode with those values. The departure airport is fixed before any input: for the
 * first flight it is the tablet's configured airport, found in the shared airport list; otherwise
 * it is the arrival of the last stored flight. The arrival is picked in ListViewActivity, started
 * with request code 20, and the choice comes back through the shared app object in
 * onActivityResult. The date comes from a calendar dialog. The search button is enabled once both
 * fields hold values.
 */
package welvidex.com.sostraveller.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import welvidex.com.sostraveller.R;
import welvidex.com.sostraveller.activity.ListViewActivity;
import welvidex.com.sostraveller.activity.MainActivity;
import welvidex.com.sostraveller.dialog.SosTravelCalendarDialog;
import welvidex.com.sostraveller.model.AirportModel;
import welvidex.com.sostraveller.model.DateModel;
import welvidex.com.sostraveller.model.FlightModel;
import welvidex.com.sostraveller.utils.LocaleHelper;
import welvidex.com.sostraveller.utils.SosTravellerApp;

public class FlightAdvancedSearchFragment extends Fragment {

    /**
     * airportModel is the departure airport. arrAirport is the arrival the user picked and stays
     * null until onActivityResult accepts a pick.
     */
    AirportModel airportModel;
    AirportModel arrAirport;

    EditText arrivalAirport;
    EditText departureDate;

    Button searchButton;

    /**
     * True when the registration model holds no flights yet. It is passed to the calendar dialog
     * with lastFlight, which stays null in that case.
     */
    boolean firstFlight;

    FlightModel lastFlight;

    String departureAirport = "";

    private Handler mHandler;

    private String departureError = "";
    private String arrivalError = "";

    MainActivity ma;

    private SosTravellerApp app = SosTravellerApp.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ma = (MainActivity) getActivity();
        try {
            ma.hideKeyboard();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ma.getCountDownTimer().start();

        final View v = inflater.inflate(R.layout.fragment_flight_advanced_search, container, false);

        arrivalAirport = (EditText) v.findViewById(R.id.arrivalAirport);
        departureDate = (EditText) v.findViewById(R.id.departureDate);
        searchButton = (Button) v.findViewById(R.id.keepOn);
        // startCalendar receives the picked date and is read when searching. Both calendars start
        // at the current time and are handed to the calendar dialog.
        final Calendar startCalendar = Calendar.getInstance();
        final Calendar endCalendar = Calendar.getInstance();

        List<FlightModel> list = app.getUserRegistrationModel().getFlights();

        if(list==null || list.isEmpty()) {
            List<AirportModel> airports = app.getAirports();

            // First flight departs from the tablet's configured airport
            AirportModel fsAirport = new AirportModel();
            fsAirport.setFs(app.getTabletConfig().getAirportCode());
            // The entry is found through AirportModel equality with a probe whose only field set
            // is the code. If nothing matches, indexOf gives -1 and the get below throws.
            int indexOfAirport = app.getAirports().indexOf(fsAirport);

            AirportModel airportModel = airports.get(indexOfAirport);
            departureAirport = airportModel.getFs();



            firstFlight = true;

            this.airportModel = airportModel;
        } else {
            // The next flight departs from the airport where the last stored flight arrives.
            lastFlight = list.get(list.size()-1);

            firstFlight = false;

            departureAirport = lastFlight.getArrival();

            airportModel = lastFlight.getArrivalModel();
        }

        mHandler = new Handler();

        arrivalAirport.setOnClickListener(button -> {

            // An existing error is toggled: the text "error" is cleared, and any other error text
            // is replaced by "error". A field with no error is left unchanged.
            if (arrivalAirport.getError() != null) {
                if(arrivalAirport.getError().equals("error")){
                    arrivalAirport.setError(null);
                } else {
                    arrivalAirport.setError("error");
                }
            }

            // The airport list is placed on the shared app object before the list activity starts,
            // and onActivityResult later looks up the chosen item in that same list.
            app.setGenericList(app.getAirports());
            Intent intent = new Intent(getActivity(), ListViewActivity.class);
            intent.putExtra("SEARCH_TITLE", getString(R.string.findAirlineCoOrCountry));
            FlightAdvancedSearchFragment.this.startActivityForResult(intent, 20);
        });

        departureDate.setOnClickListener(button -> {

            // The default locale is changed only for the languages "gb", "us" and "cn". Other
            // languages keep the current default.
            if("gb".equalsIgnoreCase(LocaleHelper.getLanguage(getContext()))){
                Locale.setDefault(new Locale("en", "GB"));
            }

            if("us".equalsIgnoreCase(LocaleHelper.getLanguage(getContext()))){
                Locale.setDefault(new Locale( "en", "us"));
            }

            if("cn".equalsIgnoreCase(LocaleHelper.getLanguage(getContext()))){
                Locale.setDefault(new Locale("zh"));
            }

            if (departureDate.getError() != null) {
                if(departureDate.getError().equals("error")){
                    departureDate.setError(null);
                } else {
                    departureDate.setError("error");
                }
            }

            // The callback formats the picked date, stores it in startCalendar and enables search
            // only if an arrival is already set. onActivityResult makes the mirror check, so the
            // button needs both fields whichever one is filled last.
            SosTravelCalendarDialog calendarDialog = new SosTravelCalendarDialog(getContext(), date -> {

                String strDate = getSdf().format(date);

                startCalendar.setTime(date);

                departureDate.setText(strDate);

                if(!arrivalAirport.getText().toString().isEmpty()) {
                    searchButton.setEnabled(true);
                }
            }, startCalendar, endCalendar,firstFlight,lastFlight,false);

            calendarDialog.show();
        });

        searchButton.setOnClickListener(button -> {

            // Below Android M this click does nothing.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                if(departureError.equals("") && arrivalError.equals("")) {

                    if (checkValue(departureDate)) {
                        showToastMessage(R.string.fillAllFields);
                        departureDate.setError("error");
                        // The date field's "error" and the button's empty error mark the failed
                        // check. A later successful click clears the button's error.
                        searchButton.setError("");
                    } else {
                        searchButton.setError(null);

                        DateModel dm = new DateModel();
                        // The date text is set only together with startCalendar, so this is the
                        // picked date once the empty check above has passed.
                        dm.setDateLocal(startCalendar.getTime());

                        app.getUserRegistrationModel().setUserLanguage(app.getLanguage());

                        FlightSelectionFragment fsf = new FlightSelectionFragment();
                        fsf.setAdvancedSearch(true);
                        fsf.setAdvancedDepartureDate(dm.getDateLocal());
                        // arrAirport is non-null here only if an accepted pick was made in
                        // onActivityResult.
                        fsf.setArrivalAirportCode(arrAirport.getFs());

                        FragmentHelper.replaceFragmentSlideIn(getActivity(), fsf, "Search flight");
                    }
                } else {
                    Toast.makeText(getContext(), departureError, Toast.LENGTH_SHORT).show();
                }
            }
        });

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode==20 || requestCode==30){
            if(resultCode==Activity.RESULT_OK){

                // The index of the selected item in the generic list is reused on
                // app.getAirports(). The two line up because the generic list was set to
                // app.getAirports() before the list activity started.
                AirportModel picked = app.getAirports().get(((ArrayList) app.getGenericList()).indexOf(app.getItemSelected()));

                // An arrival equal to the departure airport is rejected, and the arrival stored
                // before stays. Codes are compared ignoring case.
                if(airportModel.getFs().equalsIgnoreCase(picked.getFs())){
                    arrivalAirport.setError("error");
                    Toast.makeText(getActivity(), R.string.airportError, Toast.LENGTH_SHORT).show();
                } else {
                    arrAirport = picked;
                    arrivalAirport.setText(arrAirport.getName());

                    if(!departureDate.getText().toString().isEmpty()) {
                        searchButton.setEnabled(true);
                    }
                }
            }
        }
    }

    private boolean checkValue(EditText txt){
        // True means the field is empty, so the check failed. A null field gives false.
        return txt!=null && txt.getText().toString().equals("");
    }

    private void showToastMessage(final int resId){
        // The toast appears half a second later through the handler created in onCreateView.
        mHandler.postDelayed(() -> Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show(),500);
    }

    private SimpleDateFormat getSdf() {
        // American "en" puts the month first. Day 5 of month 3 becomes "03/05/yyyy" there and
        // "05/03/yyyy" otherwise.
        return app.getLanguage().equals("en") ? new SimpleDateFormat("MM/dd/yyyy") : new SimpleDateFormat("dd/MM/yyyy");
    }
}
