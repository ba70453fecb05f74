/*
 * Lists the flights already stored in the shared registration model and lets the user either add a
 * connecting flight or finish. Before the list is shown, each flight number that contains its
 * carrier code loses its first carrier-code-length characters, which changes the model's objects
 * in place. The add button opens flight selection marked as not the first flight. The completed
 * button moves on to the bag count screen under the tag "numOfBag".
 */
package welvidex.com.sostraveller.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import java.util.List;

import welvidex.com.sostraveller.R;
import welvidex.com.sostraveller.activity.MainActivity;
import welvidex.com.sostraveller.adapter.FlightsResumeAdapter;
import welvidex.com.sostraveller.model.FlightModel;
import welvidex.com.sostraveller.utils.SosTravellerApp;

public class ConnectionFlightFragment extends Fragment {

    SosTravellerApp app = SosTravellerApp.getInstance();

    List<FlightModel> flights;

    ListView resumeList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MainActivity mActivity = ((MainActivity)getActivity());
        mActivity.getCountDownTimer().start();
        final View v = inflater.inflate(R.layout.fragment_connection_flight, container, false);

        try {
            mActivity.hideKeyboard();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The loop below reads this list, so the model must already hold a non-null flight list.
        flights = app.getUserRegistrationModel().getFlights();

        resumeList = v.findViewById(R.id.resumeList);

        // Example: carrier "AZ" and number "AZ123" give "123". Building the view again leaves
        // "123" unchanged because it no longer contains "AZ".
        for(FlightModel fl : flights) {
            if(fl.getNumberFlight()!= null && fl.getNumberFlight().contains(fl.getCarrier())) {
                fl.setNumberFlight(fl.getNumberFlight().substring(fl.getCarrier().length()));
            }
        }

        FlightsResumeAdapter adapter = new FlightsResumeAdapter(getActivity());

        adapter.setFlights(flights);

        resumeList.setAdapter(adapter);

        Button addFlightButton  = (Button) v.findViewById(R.id.btnAddFlight);
        Button completedButton = (Button) v.findViewById(R.id.btnCompleted);

        addFlightButton.setOnClickListener(button -> {
            FlightSelectionFragment fs = new FlightSelectionFragment();
            // Marks the new selection as a follow-on flight, not the first one.
            fs.setFirstFlight(false);
            FragmentHelper.replaceFragmentSlideIn(getActivity(),fs, "");
        });

        completedButton.setOnClickListener(button -> FragmentHelper.replaceFragmentSlideIn(getActivity(), new NumberOfBag(), "numOfBag"));

        return v;
    }

}
