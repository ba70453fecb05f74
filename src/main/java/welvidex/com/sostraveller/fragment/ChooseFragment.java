/*
 * Shows two image buttons that each open the user registration screen with a slide-in transition
 * and store on the shared app object whether registration goes by email (mail button) or not
 * (phone button). While the view is built, it hides the keyboard, starts the activity's countdown
 * timer and shows the back button that sits in the activity's layout.
 */
package welvidex.com.sostraveller.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import welvidex.com.sostraveller.R;
import welvidex.com.sostraveller.activity.MainActivity;
import welvidex.com.sostraveller.utils.SosTravellerApp;

public class ChooseFragment extends Fragment {

    SosTravellerApp app = SosTravellerApp.getInstance();

    ImageView btnMail;
    ImageView btnPhone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MainActivity mActivity = (MainActivity) getActivity();
        try {
            mActivity.hideKeyboard();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mActivity.getCountDownTimer().start();

        final View v = inflater.inflate(R.layout.fragment_choose, container, false);

        final ImageView imageView = (ImageView)
                getActivity().findViewById(R.id.backButton);
        imageView.setVisibility(View.VISIBLE);

        btnMail = v.findViewById(R.id.btnMail);
        btnPhone = v.findViewById(R.id.btnTelefono);

        // Both listeners open the same fragment. They differ only in the isEmailReg flag they
        // store on the shared app singleton.
        btnMail.setOnClickListener(button -> {
            FragmentHelper.replaceFragmentSlideIn(getActivity(),
                    new UserRegistrationFragment(), "");

            app.setIsEmailReg(true);
        });

        btnPhone.setOnClickListener(button -> {
            FragmentHelper.replaceFragmentSlideIn(getActivity(),
                    new UserRegistrationFragment(), "");

            app.setIsEmailReg(false);
        });

        try {
            v.clearFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }
}
