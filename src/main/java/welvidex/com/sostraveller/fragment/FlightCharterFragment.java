/*
 * Collects one charter flight leg (airline, flight number, airports, dates and times) into a
 * FlightModel and appends it to the shared registration model's flight list, then moves on to
 * ConnectionFlightFragment. onCreateView prefills the departure airport and wires every listener.
 * On the first leg the departure is the tablet's configured airport; on later legs it is the
 * previous leg's arrival airport. Airline and airport choices come back from ListViewActivity
 * through onActivityResult, which reads the pick from the shared app object. The calendar dialogs
 * and time pickers write into two shared calendars, depCal and arrCal, and record pending time
 * problems in departureError and arrivalError, which the continue button checks before it
 * validates and saves. An arrival less than one hour after departure goes through
 * initTimingTooCloseDialog, whose confirm button performs the same save.
 */
package welvidex.com.sostraveller.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import welvidex.com.sostraveller.R;
import welvidex.com.sostraveller.activity.ListViewActivity;
import welvidex.com.sostraveller.activity.MainActivity;
import welvidex.com.sostraveller.dialog.SosTravelCalendarDialog;
import welvidex.com.sostraveller.model.AirlineModel;
import welvidex.com.sostraveller.model.AirportModel;
import welvidex.com.sostraveller.model.DateModel;
import welvidex.com.sostraveller.model.FlightModel;
import welvidex.com.sostraveller.utils.LocaleHelper;
import welvidex.com.sostraveller.utils.SosTravellerApp;

public class FlightCharterFragment extends Fragment {
    LinearLayout llFirst, llSecond, llThird;
    /**
     * True when no earlier legs exist; this skips the connection-time checks and is passed to both
     * calendar dialogs.
     */
    boolean firstFlight;
    /**
     * Last leg already in the registration list, or null on the first leg; its arrival airport and
     * arrival time (or departure time) seed this leg.
     */
    FlightModel lastFlight;
    private SosTravellerApp app = SosTravellerApp.getInstance();
    EditText airlineCompany, flightNumber, departureAirport, arrivalAirport, departureDate, arrivalDate;
    /**
     * Holds only the second and third rows. setErrorEdittext casts every child of these rows to
     * EditText, so those rows must contain nothing else.
     */
    private ArrayList<LinearLayout> views;
    TimePicker departureTime, arrivalTime;
    Button keepOn;
    /**
     * The leg under construction; listeners and onActivityResult fill it, and the save step adds
     * this same instance to the flights list.
     */
    final FlightModel fm = new FlightModel();
    MainActivity mainActivity;
    /**
     * An empty string means the matching time picker has no pending problem; keepOn only validates
     * and saves when both are empty.
     */
    private String departureError = "", arrivalError = "";
    AirlineModel carrierModel;
    /**
     * The too-close confirmation dialog; it is kept here so that onDestroy can dismiss it.
     */
    private Dialog dialog;
    /**
     * Created in onCreateView; showToastMessage posts through it, so it must exist before any
     * toast is requested.
     */
    private Handler mHandler;
    AirportModel arrAirport;
    AirportModel apm = new AirportModel();
    AirportModel depAirport;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a MainActivity, because its keyboard and countdown timer helpers are
        // used here and in the dialog.
        mainActivity = (MainActivity) getActivity();
        try {
            mainActivity.hideKeyboard();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mainActivity.getCountDownTimer().start();
        View rootView = inflater.inflate(R.layout.fragment_flight_charter, container, false);

        views = new ArrayList<>();
        llFirst = rootView.findViewById(R.id.first);
        llSecond = rootView.findViewById(R.id.second);
        views.add(llSecond);
        llThird = rootView.findViewById(R.id.third);
        views.add(llThird);

        airlineCompany = rootView.findViewById(R.id.airlineCompany);
        flightNumber = rootView.findViewById(R.id.flightNumber);
        departureAirport = rootView.findViewById(R.id.departureAirport);
        arrivalAirport = rootView.findViewById(R.id.arrivalAirport);
        departureDate = rootView.findViewById(R.id.departureDate);
        arrivalDate = rootView.findViewById(R.id.arrivalDate);
        departureTime = rootView.findViewById(R.id.departureTime);
        arrivalTime = rootView.findViewById(R.id.arrivalTime);
        keepOn = rootView.findViewById(R.id.keepOn);

        // Departure time stays disabled until a departure date is picked, and arrival time until
        // an arrival date is picked; the date callbacks enable them.
        departureAirport.setEnabled(false);
        departureTime.setEnabled(false);
        // 12-hour display only for "en" and "en-gb"; every other language, for example "fr", gets
        // the 24-hour view.
        departureTime.setIs24HourView(!LocaleHelper.getLanguage(mainActivity).equals("en") && !LocaleHelper.getLanguage(mainActivity).equals("en-gb"));
        arrivalTime.setEnabled(false);
        arrivalTime.setIs24HourView(!LocaleHelper.getLanguage(mainActivity).equals("en") && !LocaleHelper.getLanguage(mainActivity).equals("en-gb"));

        // Both calendars start at the current moment and are shared by the calendar dialogs, the
        // time listeners and the continue button.
        final Calendar depCal = Calendar.getInstance();
        final Calendar arrCal = Calendar.getInstance();

        final DateFormat dateInstance = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());

        List<FlightModel> mFlights = app.getUserRegistrationModel().getFlights();
        // First leg: the configured tablet airport becomes the departure.
        if (mFlights == null || mFlights.isEmpty()) {
            firstFlight = true;
            List<AirportModel> airports = app.getAirports();
            AirportModel fsAirport = new AirportModel();
            fsAirport.setFs(app.getTabletConfig().getAirportCode());
            // The configured airport is found by indexOf on a probe model that carries only its fs
            // code; that code must be in the airport list for the get below to succeed.
            int indexCurrentAirport = app.getAirports().indexOf(fsAirport);
            AirportModel pm = airports.get(indexCurrentAirport);
            departureAirport.setText(pm.getName());
            fm.setDeparture(pm.getFs());
            fm.setDepartureModel(pm);
            departureAirport.setTextColor(getResources().getColor(R.color.black));
        } else {
            // Chained leg: departure is the previous leg's arrival airport, so consecutive legs
            // connect.
            lastFlight = mFlights.get(mFlights.size() - 1);
            firstFlight = false;
            fm.setDeparture(lastFlight.getArrival());
            fm.setDepartureModel(lastFlight.getArrivalModel());
            departureAirport.setText(lastFlight.getArrivalModel().getName());
            departureAirport.setTextColor(getResources().getColor(R.color.black));
        }

        mHandler = new Handler();

        airlineCompany.setOnClickListener(v -> {
            // An "error" mark is cleared on click, and any other error text is replaced by
            // "error".
            if (airlineCompany.getError() != null) {
                airlineCompany.setError(!airlineCompany.getError().equals("error") ? "error" : null);
            }
            // The airline list is stored as the shared generic list before launching; request code
            // 10 routes the result to the airline branch of onActivityResult.
            app.setGenericList(app.getAirlines());
            Intent airlineCo = new Intent(getActivity(), ListViewActivity.class);
            airlineCo.putExtra("SEARCH_TITLE", getString(R.string.findAirlineCo));
            startActivityForResult(airlineCo, 10);
        });

        flightNumber.setOnClickListener(v -> {
            // When an error is already showing, it is cleared if a number has been typed and reset
            // to "error" if the field is still empty.
            if (flightNumber.getError() != null) {
                flightNumber.setError(!flightNumber.getText().toString().equals("") ? null : "error");
            }
        });

        departureAirport.setOnClickListener((View view) -> {
            if (departureAirport.getError() != null) {
                departureAirport.setError(!departureAirport.getError().equals("error") ? "error" : null);
            }
            app.setGenericList(app.getAirports());
            Intent airportPicker = new Intent(getActivity(), ListViewActivity.class);
            airportPicker.putExtra("SEARCH_TITLE", getString(R.string.findAirlineCoOrCountry));
            startActivityForResult(airportPicker, 20);
        });

        arrivalAirport.setOnClickListener((View view) -> {
            if (arrivalAirport.getError() != null) {
                arrivalAirport.setError(!arrivalAirport.getError().equals("error") ? "error" : null);
            }
            // The airport list becomes the generic list, and onActivityResult looks the selection
            // up in that list; request code 20 handles the result as the arrival airport.
            app.setGenericList(app.getAirports());
            Intent airportPicker = new Intent(getActivity(), ListViewActivity.class);
            airportPicker.putExtra("SEARCH_TITLE", getString(R.string.findAirlineCoOrCountry));
            startActivityForResult(airportPicker, 20);
        });
        final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");


        departureDate.setOnClickListener((View view) -> {
            // These branches change the process-wide default Locale for the "gb", "us" and "cn"
            // language codes before the calendar opens.
            if ("gb".equalsIgnoreCase(LocaleHelper.getLanguage(getContext()))) {
                Locale.setDefault(new Locale("en", "GB"));
            }
            if ("us".equalsIgnoreCase(LocaleHelper.getLanguage(getContext()))) {
                Locale.setDefault(new Locale("en", "us"));
            }
            if ("cn".equalsIgnoreCase(LocaleHelper.getLanguage(getContext()))) {
                Locale.setDefault(new Locale("zh"));
            }

            if (departureDate.getError() != null) {
                departureDate.setError(!departureDate.getError().equals("error") ? "error" : null);
            }

            // The last argument, false, opens the dialog for departure. The chosen date is shown
            // with getSdf's language-dependent pattern.
            SosTravelCalendarDialog depStc = new SosTravelCalendarDialog(getContext(), (Date date) -> {
                String dateText = getSdf().format(date);
                depCal.setTime(date);
                // setTime overwrites the hour and minute, so they are taken again from the picker,
                // which keeps showing them. The picker stays disabled until a date is chosen.
                depCal.set(Calendar.HOUR_OF_DAY, departureTime.getHour());
                depCal.set(Calendar.MINUTE, departureTime.getMinute());
                departureDate.setText(dateText);
                departureTime.setEnabled(true);
            }, depCal, arrCal, firstFlight, lastFlight, false);
            depStc.show();
        });
        // Chained legs start the departure picker at the previous arrival's time, or at its
        // departure's when the arrival was left out, and the first leg starts it at the current
        // time.
        Date lastLegEnd = lastFlight == null ? null : lastFlight.getArrivalDate() != null ? lastFlight.getArrivalDate() : lastFlight.getDepartureDate();
        departureTime.setMinute(mFlights == null || mFlights.isEmpty() || lastFlight == null ? Calendar.getInstance().getTime().getMinutes() : lastLegEnd.getMinutes());
        departureTime.setHour(mFlights == null || mFlights.isEmpty() || lastFlight == null ?
                Calendar.getInstance().getTime().getHours() : lastLegEnd.getHours());
        // Each change writes the picked hour and minute into depCal before the checks, so depCal
        // keeps the value even when it is rejected.
        departureTime.setOnTimeChangedListener((TimePicker v, int hours, int minutes) -> {
            System.out.println(hours + " " + minutes);
            depCal.set(Calendar.HOUR_OF_DAY, hours);
            depCal.set(Calendar.MINUTE, minutes);
            sdf.format(depCal.getTime());
            // Defaults to now; it is moved to the previous leg's end only for chained legs, and
            // only chained legs compare against it.
            final Calendar lastFlightArrival = Calendar.getInstance();
            if (!firstFlight & lastFlight != null) {
                lastFlightArrival.setTime(lastLegEnd);
            }
            // A connecting leg must depart strictly after the previous leg's arrival (or departure,
            // when its arrival was left out). That check runs before the past-time check, so its
            // message takes precedence.
            if (!firstFlight && !depCal.after(lastFlightArrival)) {
                showToastMessage(R.string.timeConnectionNotPossible);
                departureError = getString(R.string.timeConnectionNotPossible);
            } else if (!depCal.after(Calendar.getInstance())) {
                showToastMessage(R.string.pastFlight);
                departureError = getString(R.string.pastFlight);
            } else {
                // departureError is cleared only inside this API 23+ branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    departureTime.setMinute(minutes);
                    departureTime.setHour(hours);
                    departureError = "";
                }
            }
        });

        //set the data to EditText

        DatePickerDialog.OnDateSetListener date = (DatePicker view, int year, int monthOfYear,
                                                   int dayOfMonth) -> {
            arrCal.set(Calendar.YEAR, year);
            arrCal.set(Calendar.MONTH, monthOfYear);
            arrCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String dateText = dateInstance.format(arrCal.getTime());
            arrivalDate.setText(dateText);
            arrivalTime.setEnabled(true);
        };

        arrivalDate.setOnClickListener((View view) -> {
            if ("gb".equalsIgnoreCase(LocaleHelper.getLanguage(getContext()))) {
                Locale.setDefault(new Locale("en", "GB"));
            }
            if ("us".equalsIgnoreCase(LocaleHelper.getLanguage(getContext()))) {
                Locale.setDefault(new Locale("en", "us"));
            }
            if ("cn".equalsIgnoreCase(LocaleHelper.getLanguage(getContext()))) {
                Locale.setDefault(new Locale("zh"));
            }

            if (arrivalDate.getError() != null) {
                arrivalDate.setError(!arrivalDate.getError().equals("error") ? "error" : null);
            }
            // Same dialog as for departure, opened in arrival mode (true), with the same date
            // handling applied to arrCal and the arrival picker.
            SosTravelCalendarDialog arrStc = new SosTravelCalendarDialog(getContext(), (Date date1) -> {
                String dateText = getSdf().format(date1);
                arrCal.setTime(date1);
                arrCal.set(Calendar.HOUR_OF_DAY, arrivalTime.getHour());
                arrCal.set(Calendar.MINUTE, arrivalTime.getMinute());
                arrivalDate.setText(dateText);
                arrivalTime.setEnabled(true);
            }, depCal, arrCal, firstFlight, lastFlight, true);
            arrStc.show();
        });

        // Arrival defaults to one minute after the departure picker. For example, a departure of
        // 10:15 gives 10:16, and 10:59 gives 11:00.
        arrivalTime.setMinute((departureTime.getMinute() + 1) % 60);
        arrivalTime.setHour((departureTime.getHour() + (departureTime.getMinute() + 1) / 60) % 24);
        // Arrival changes write into arrCal; the leg is rejected unless arrival is strictly after
        // depCal.
        arrivalTime.setOnTimeChangedListener((TimePicker v, int hours, int minutes) -> {
            System.out.println(hours + " " + minutes);
            arrCal.set(Calendar.HOUR_OF_DAY, hours);
            arrCal.set(Calendar.MINUTE, minutes);
            Calendar departureCalCopy = Calendar.getInstance();
            departureCalCopy.setTime(depCal.getTime());
            departureCalCopy.add(Calendar.DAY_OF_YEAR, 1);
            if (!arrCal.after(depCal)) {
                showToastMessage(R.string.arrivalBeforeDeparture);
                arrivalError = getString(R.string.arrivalBeforeDeparture);
            } else if (!firstFlight && arrCal.before(depCal)) {
                showToastMessage(R.string.timeConnectionNotPossible);
                arrivalError = getString(R.string.timeConnectionNotPossible);
            } else {
                // On success the picker is set back from arrCal and arrivalError is cleared only
                // on API 23+, while keepOn is enabled on any API level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    arrivalTime.setHour(arrCal.getTime().getHours());
                    arrivalTime.setMinute(arrCal.getTime().getMinutes());
                    arrivalError = "";
                }
                keepOn.setEnabled(true);
            }
        });

        // Below API 23 the whole handler does nothing. Otherwise the checks run in order: pending
        // picker errors, required departure airport and date, departure in the future, arrival
        // after departure when an arrival date was given, and finally the one-hour gap.
        keepOn.setOnClickListener((View view) -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (departureError.equals("") && arrivalError.equals("")) {
                    if (checkValue(departureAirport) || checkValue(departureDate)) {
                        showToastMessage(R.string.fillAllFields);
                        setErrorEdittext(views);
                        keepOn.setError("");
                    } else if (!depCal.after(Calendar.getInstance())) {
                        showToastMessage(R.string.pastFlight);
                        keepOn.setError("");
                    } else if (!checkValue(arrivalDate) && !arrCal.after(depCal)) {
                        showToastMessage(R.string.arrivalBeforeDeparture);
                        keepOn.setError("");
                    } else {
                        // Whole hours, truncated. For example, 10:15 to 11:10 gives 0 and opens
                        // the confirmation dialog, while 10:15 to 11:15 gives 1 and saves
                        // directly.
                        long differenceBetweenDepAndArr = (arrCal.getTime().getTime() - depCal.getTime().getTime()) / (60 * 60 * 1000);
                        if (!checkValue(arrivalDate) && differenceBetweenDepAndArr <= 0) {
                            initTimingTooCloseDialog(fm, depCal, arrCal);
                        } else {
                            keepOn.setError(null);
                            if (!checkValue(flightNumber)) {
                                // The stored number is the carrier's fs code followed by the typed
                                // text, so carrier "AB" and "123" give "AB123".
                                fm.setNumberFlight(fm.getCarrier() + flightNumber.getText().toString());
                            }
                            DateModel dateDepartureModel = new DateModel();
                            dateDepartureModel.setDateLocal(depCal.getTime());
                            fm.setDepartingDate(dateDepartureModel);
                            fm.setDepartureDate(dateDepartureModel.getDateLocal());
                            // A leg without an arrival date is stored with a null arrival; a later
                            // leg then chains from this leg's departure time instead (see
                            // lastLegEnd).
                            if (arrivalDate.getText().toString().equals("")) {
                                fm.setArrivalDate(null);
                            } else {
                                fm.setArrivalDate(arrCal.getTime());
                            }

                            fm.setDepartingDelay(0);
                            fm.setCharterFlight(1);
                            // Appending here makes this leg the lastFlight that a later
                            // FlightCharterFragment chains from.
                            app.getUserRegistrationModel().getFlights().add(fm);
                            app.getUserRegistrationModel().setUserLanguage(app.getLanguage());
                            app.getUserRegistrationModel().setDeparutureAirportCode(app.getTabletConfig().getAirportCode());
                            FragmentHelper.replaceFragmentSlideIn(getActivity(), new ConnectionFlightFragment(), "Connection flight");
                        }
                    }
                } else {
                    // When both pickers report a problem, the departure message is shown.
                    Toast.makeText(getContext(), departureError.equals("") ? arrivalError : departureError, Toast.LENGTH_SHORT).show();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the confirmation dialog from outliving the fragment's window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //Result from Airline company.. list
        if (requestCode == 10) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            // The picked item is found by its position in the airline list, and that position is
            // used to read the full AirlineModel.
            carrierModel = app.getAirlines().get(app.getAirlines().indexOf(app.getItemSelected()));
            fm.setCarrier(carrierModel.getFs());
            fm.setCarrierModel(carrierModel);
            airlineCompany.setText(carrierModel.getName());
        } else {
            if (requestCode == 20 || requestCode == 30) {
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                // The index is taken in the generic list and applied to app.getAirports(); both
                // airport clicks store getAirports() as the generic list, so the two positions
                // match.
                arrAirport = app.getAirports().get((((ArrayList) app.getGenericList())).indexOf(app.getItemSelected()));
                String depValue = fm.getDepartureModel().getFs();
                String arrValue = arrAirport.getFs();
                // An arrival equal to the departure (compared ignoring case) is rejected; the
                // field is marked and fm keeps its previous arrival.
                if (depValue.equalsIgnoreCase(arrValue)) {
                    arrivalAirport.setError("error");
                    Toast.makeText(getActivity(), R.string.airportError, Toast.LENGTH_SHORT).show();
                } else {
                    fm.setArrival(arrValue);
                    fm.setArrivalModel(arrAirport);
                    arrivalAirport.setText(arrAirport.getName());
                }
            }
        }
    }

    /**
     * A dialog the user cannot cancel from outside; confirming saves the leg exactly as keepOn's
     * direct path does, and the two copies must stay in step. Cancel stops the countdown timer and
     * returns to the form without saving.
     */
    public void initTimingTooCloseDialog(FlightModel flight, Calendar dep, Calendar arr) {
        dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_timing);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);

        TextView infoPopup = dialog.findViewById(R.id.messageDialog);
        infoPopup.setText(getString(R.string.timingTooClose));

        Button okButton = dialog.findViewById(R.id.positive_button);
        okButton.setOnClickListener((View v) -> {
            dialog.dismiss();
            if (!checkValue(flightNumber)) {
                flight.setNumberFlight(flight.getCarrier() + flightNumber.getText().toString());
            }
            DateModel dateDepartureModel = new DateModel();
            dateDepartureModel.setDateLocal(dep.getTime());
            flight.setDepartingDate(dateDepartureModel);
            flight.setDepartureDate(dateDepartureModel.getDateLocal());
            if (arrivalDate.getText().toString().equals("")) {
                flight.setArrivalDate(null);
            } else {
                flight.setArrivalDate(arr.getTime());
            }

            flight.setDepartingDelay(0);
            flight.setCharterFlight(1);
            app.getUserRegistrationModel().getFlights().add(flight);
            app.getUserRegistrationModel().setUserLanguage(app.getLanguage());
            app.getUserRegistrationModel().setDeparutureAirportCode(app.getTabletConfig().getAirportCode());
            FragmentHelper.replaceFragmentSlideIn(getActivity(), new ConnectionFlightFragment(), "Connection flight");
        });

        Button cancelButton = dialog.findViewById(R.id.negative_button);
        cancelButton.setOnClickListener(v -> {
            mainActivity.getCountDownTimer().cancel();
            dialog.dismiss();
        });

        dialog.show();
        // The countdown timer is restarted each time the dialog is shown.
        mainActivity.getCountDownTimer().start();
    }

    /**
     * True means the field is empty; a null field counts as filled.
     */
    private boolean checkValue(EditText editText) {
        return editText != null && editText.getText().toString().equals("");
    }

    /**
     * Every empty EditText in the scanned rows is marked "error". Empty fields other than the
     * flight number also stop taking focus, so they keep acting as pickers.
     */
    private void setErrorEdittext(List<LinearLayout> l) {
        for (int i = 0; i < l.size(); i++) {
            for (int j = 0; j < l.get(i).getChildCount(); j++) {
                EditText ed = (EditText) l.get(i).getChildAt(j);
                if (ed.getText().toString().equals("")) {
                    if (ed.getId() != R.id.flightNumber) {
                        ed.setFocusable(false);
                    }
                    ed.setError("error");
                }
            }
        }
    }

    /**
     * The toast appears 500 ms later and uses whatever activity the fragment has at that moment.
     */
    private void showToastMessage(int message) {
        mHandler.postDelayed(() -> Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show(), 500);
    }

    /**
     * Month comes first for American "en", and day comes first for every other language.
     */
    private SimpleDateFormat getSdf() {
        String pattern = "dd/MM/yyyy";
        if (app.getLanguage().equals("en")) {
            pattern = "MM/dd/yyyy";
        }
        // A new formatter is built on each call, so a language change affects the next date that
        // is picked.
        return new SimpleDateFormat(pattern);
    }
}
