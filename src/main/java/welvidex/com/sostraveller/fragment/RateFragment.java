/*
 * Collects a one-to-five rating and a free-text comment, then posts them to the server. Each of
 * five face layouts stores its value in rate and calls rateSelection, which highlights the tapped
 * face's circle. The finish button builds a UserRegistrationModel from the tablet uuid, rate and
 * comment and sends it through JsonRequest with this fragment as delegate. didCompleteRequest then
 * either shows an error toast or moves on to ThankYouFragment. The skip button goes to
 * ThankYouFragment without sending anything.
 */
package welvidex.com.sostraveller.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.google.gson.JsonObject;

import welvidex.com.sostraveller.R;
import welvidex.com.sostraveller.activity.MainActivity;
import welvidex.com.sostraveller.api.Enums;
import welvidex.com.sostraveller.api.GenericResponse;
import welvidex.com.sostraveller.api.JsonRequest;
import welvidex.com.sostraveller.api.JsonRequestDelegate;
import welvidex.com.sostraveller.model.UserRegistrationModel;
import welvidex.com.sostraveller.utils.GUIHelper;
import welvidex.com.sostraveller.utils.SosTravellerApp;

public class RateFragment extends Fragment implements JsonRequestDelegate {

    //Declare the app instance
    private SosTravellerApp app = SosTravellerApp.getInstance();

    private View view;
    private EditText suggestionsText;
    private Button skipButton;
    private Button finishButton;
    private LinearLayout face1;
    private LinearLayout face2;
    private LinearLayout face3;
    private LinearLayout face4;
    private LinearLayout face5;
    private ImageView selection1;
    private ImageView selection2;
    private ImageView selection3;
    private ImageView selection4;
    private ImageView selection5;
    /**
     * Stays null until a face is tapped, and afterwards holds the last tapped value from 1 to 5.
     */
    private Integer rate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final MainActivity mainActivity = (MainActivity) getActivity();

        try {
            mainActivity.hideKeyboard();

        } catch (Exception e) {
            e.printStackTrace();
        }

        view = inflater.inflate(R.layout.fragment_rate, container, false);

        // Returning true consumes touches on the page background, so tapping anywhere outside the
        // comment field closes the keyboard.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                //Hide the keyboard after touching outside it
                if (mainActivity != null && mainActivity.getCurrentFocus() != null)
                    imm.hideSoftInputFromWindow(mainActivity.getCurrentFocus().getWindowToken(), 0);

                return true;
            }
        });

        // First face of the rate
        face1 = view.findViewById(R.id.face1);
        selection1 = view.findViewById(R.id.selection1);
        // The five face listeners follow one pattern: store the score, then pass that face's
        // circle and its colour to rateSelection. For example, tapping face 3 sets rate to 3 and
        // fills selection3 with the yellow colour.
        face1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                rate = 1;

                rateSelection(selection1, ResourcesCompat.getColor(getResources(), R.color.rateRed, null));
            }
        });

        //Second face of the rate
        face2 = view.findViewById(R.id.face2);
        selection2 = view.findViewById(R.id.selection2);
        face2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                rate = 2;

                rateSelection(selection2, ResourcesCompat.getColor(getResources(), R.color.rateOrange, null));
            }
        });

        //Third face of the rate
        face3 = view.findViewById(R.id.face3);
        selection3 = view.findViewById(R.id.selection3);
        face3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                rate = 3;

                rateSelection(selection3, ResourcesCompat.getColor(getResources(), R.color.rateYellow, null));
            }
        });

        //Fourth face of the rate
        face4 = view.findViewById(R.id.face4);
        selection4 = view.findViewById(R.id.selection4);
        face4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                rate = 4;

                rateSelection(selection4, ResourcesCompat.getColor(getResources(), R.color.rateLightGreen, null));
            }
        });

        //Fifth face of the rate
        face5 = view.findViewById(R.id.face5);
        selection5 = view.findViewById(R.id.selection5);
        face5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                rate = 5;

                rateSelection(selection5, ResourcesCompat.getColor(getResources(), R.color.rateDarkGreen, null));
            }
        });

        //Findviewbyid suggestions text
        suggestionsText = view.findViewById(R.id.suggestionsTextArea);
        // Changes only the content type reported to the keyboard, without altering the rest of the
        // field's state set by the layout.
        suggestionsText.setRawInputType(InputType.TYPE_CLASS_TEXT);

        //Skip button
        skipButton = view.findViewById(R.id.skipButton);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Replace fragment
                FragmentHelper.replaceFragmentSlideIn(getActivity(), new ThankYouFragment(), "Thank You");
            }
        });

        //Finish button
        finishButton = view.findViewById(R.id.endRateButton);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If no face was tapped, rate is still null when it is put into the model. An
                // untouched comment field is sent as an empty string.
                UserRegistrationModel userRegistrationModel = new UserRegistrationModel();
                userRegistrationModel.setUuid(app.getTabletConfig().getUuid());
                userRegistrationModel.setRatingSurveyOperator(rate);
                userRegistrationModel.setCommentSurveyOperator(suggestionsText.getText().toString());

                // The response is parsed as GenericResponse and handed back to didCompleteRequest
                // on this fragment.
                new JsonRequest(RateFragment.this, getActivity(), "", "https://api.example/webresources/rate", Enums.HttpMethod.POST, true, GenericResponse.class, userRegistrationModel).execute(new JsonObject());
            }
        });

        //Make the back button on the toolbar invisible
        ImageView backButton = getActivity().findViewById(R.id.backButton);
        backButton.setVisibility(View.INVISIBLE);

        //Override the current activity's window's soft input mode.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        return view;
    }

    /**
     * Resets all five circles to the plain bordered drawable first, so only the circle passed in
     * ends up filled with the given colour. Tapping face 2 after face 4, for example, clears
     * selection4 and fills selection2.
     */
    public void rateSelection(ImageView imageView, int color) {

        selection1.setImageDrawable(getResources().getDrawable(R.drawable.circle_background_border));
        selection2.setImageDrawable(getResources().getDrawable(R.drawable.circle_background_border));
        selection3.setImageDrawable(getResources().getDrawable(R.drawable.circle_background_border));
        selection4.setImageDrawable(getResources().getDrawable(R.drawable.circle_background_border));
        selection5.setImageDrawable(getResources().getDrawable(R.drawable.circle_background_border));

        imageView.setImageDrawable(GUIHelper.getRoundedBackground(color, getActivity()));

    }

    /**
     * A null result does nothing, so the user stays on this page and can press finish again. A
     * result with success false shows a short error toast and also keeps the user here.
     */
    @Override
    public void didCompleteRequest(JsonRequest request, GenericResponse result) {

        // Here you get the response.
        if (result != null) {
            if (!result.getSuccess()) {
                //Toast with error message
                Toast.makeText(getActivity(), "Errore", Toast.LENGTH_SHORT).show();

            } else {

                FragmentHelper.replaceFragmentSlideIn(getActivity(), new ThankYouFragment(), "Thank You");

            }
        }
    }
}
