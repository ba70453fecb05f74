/*
 * Collects platinum codes for the registration before it is sent. When the entry reaches six
 * characters, checkRequest clears the field, remembers the code and sends a GET check for it.
 * didCompleteRequest, called back through JsonRequestDelegate, appends the code to the model's
 * platinum code list and refreshes the adapter on success, or shows the server message otherwise.
 * updateCompletedVisibility shows Completed once the list has entries and Skip while it is empty;
 * both buttons call MainActivity.registerRequest.
 */
package welvidex.com.sostraveller.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import welvidex.com.sostraveller.R;
import welvidex.com.sostraveller.activity.MainActivity;
import welvidex.com.sostraveller.adapter.PlatinumAdapter;
import welvidex.com.sostraveller.api.Enums;
import welvidex.com.sostraveller.api.GenericResponse;
import welvidex.com.sostraveller.api.JsonRequest;
import welvidex.com.sostraveller.api.JsonRequestDelegate;
import welvidex.com.sostraveller.customwidget.PlatinumEntry;
import welvidex.com.sostraveller.utils.SosTravellerApp;

public class PlatinumInsertFragment extends  Fragment implements JsonRequestDelegate {

    private Button buttonCompleted;
    private Button buttonSkip;
    private PlatinumEntry platinumEntry;
    private RecyclerView platinumList;
    private PlatinumAdapter adapter;

    /**
     * Only the latest check request and its code are kept. A newer check replaces both, so a
     * response to an earlier request fails the match in didCompleteRequest and is dropped.
     */
    private JsonRequest platinumCheckRequest;
    private String codeToCheck;
    private View view;

    SosTravellerApp app = SosTravellerApp.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_platinum_insert, container, false);

        MainActivity mainActivity = (MainActivity) getActivity();

        buttonCompleted =  this.view.findViewById(R.id.buttonCompleted);
        // Completed and Skip do the same thing and differ only in which one is visible. A failure
        // in the cast or the call is printed and ignored.
        buttonCompleted.setOnClickListener(v -> {
            try {
                MainActivity activity = (MainActivity)getActivity();
                activity.registerRequest();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        buttonSkip =   this.view.findViewById(R.id.textSkip);
        buttonSkip.setOnClickListener(v -> {
            try {
                MainActivity activity = (MainActivity)getActivity();
                activity.registerRequest();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        platinumList =  this.view.findViewById(R.id.platinumList);
        platinumList.setLayoutManager(layoutManager);

        // The list is created when missing, so the adapter receives a list and successful checks
        // have somewhere to add codes. Codes from an earlier visit remain in the model and appear
        // again.
        if (app.getUserRegistrationModel().getPlatinumCodes() == null) {
            app.getUserRegistrationModel().setPlatinumCodes(new ArrayList<>());
        }

        adapter = new PlatinumAdapter(app.getUserRegistrationModel().getPlatinumCodes(), this);
        platinumList.setAdapter(adapter);

        // This must run after the adapter is set, because it reads the adapter's item count.
        updateCompletedVisibility();

        platinumEntry =  this.view.findViewById(R.id.platinumEntry);
        platinumEntry.setAllCaps(true);
        platinumEntry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires at exactly six characters. checkRequest then empties the field, which
                // calls this method again with length 0 and sends nothing.
                if (s.toString().length() == 6) {
                    checkRequest(s.toString());
                }
            }
        });

        mainActivity.showKeyboard(platinumEntry);
        return this.view;
    }

    public void checkRequest(String code) {

        // The code is saved before the field is cleared, because clearing the field re-enters the
        // text watcher.
        codeToCheck = code;
        if (platinumEntry != null)
            platinumEntry.setText("");

        // A null or empty code sends nothing, though the field is still cleared.
        if (code != null && !code.isEmpty()) {
            // The code is inserted as the last path segment of the check address.
            String endpoint = String.format("https://api.travel-service.example/ApiWelviDex-web/webresources/welvidex/platinum/check/%s", code);
            platinumCheckRequest = new JsonRequest(this, getActivity(), "", endpoint, Enums.HttpMethod.GET, true);
            platinumCheckRequest.setDetailString(getResources().getString(R.string.loading));
            platinumCheckRequest.execute(new JsonObject());
        }
    }

    @Override
    public void didCompleteRequest(JsonRequest request, GenericResponse response) {
        if (request.equals(platinumCheckRequest)){
            if (response.getSuccess()) {
                if ((adapter != null) &&
                    (app.getUserRegistrationModel().getPlatinumCodes() != null) &&
                    (codeToCheck != null)) {

                    // There is no duplicate check, so a code that passes twice is listed twice.
                    app.getUserRegistrationModel().getPlatinumCodes().add(codeToCheck);
                    adapter.notifyDataSetChanged();
                    updateCompletedVisibility();
                }

            } else {
                Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();

            }
        }

    }

    /**
     * Relies on the adapter and both buttons already being set, which onCreateView does before its
     * first call.
     */
    public void updateCompletedVisibility() {
        if (adapter.getItemCount() > 0) {
            buttonCompleted.setVisibility(View.VISIBLE);
            buttonSkip.setVisibility(View.GONE);
        } else {
            buttonCompleted.setVisibility(View.GONE);
            buttonSkip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Loads the card animation as a GIF on each start; a failure only leaves the image
            // unset.
            ImageView imageView =  this.view.findViewById(R.id.platinumImage);

            Glide.with(getActivity())
                    .asGif()
                    .load(R.drawable.platinum_card)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
