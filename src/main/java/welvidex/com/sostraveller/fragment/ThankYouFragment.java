/*
 * Shows the closing screen reached after rating or skipping, and starts the activity's thank-you
 * countdown as soon as its view is created. A non-empty QR body in the tablet config is turned
 * into a QR code image. Otherwise the closing image is shown and the thank-you block is hidden.
 * The skip button stops both activity timers, restarts the main one, clears the language-set flag
 * and replaces the container with the promo or language page.
 */
package welvidex.com.sostraveller.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import welvidex.com.sostraveller.R;
import welvidex.com.sostraveller.activity.MainActivity;
import welvidex.com.sostraveller.utils.QRcodeCreator;
import welvidex.com.sostraveller.utils.SosTravellerApp;

/**
 * The Thank you fragment class.
 */
public class ThankYouFragment extends Fragment {

    //Declare the app instance
    SosTravellerApp app = SosTravellerApp.getInstance();

    private Button btnSkip;
    private ImageView ivClosing;
    private ImageView ivQRCode;
    private Boolean isRated;
    private TextView tvScanQrCode;
    private LinearLayout llThankYou;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_thank_you, container, false);
        final MainActivity mainActivity = (MainActivity) this.getActivity();
        mainActivity.getCountDownThankYouLayout().start();

        mainActivity.hideKeyboard();

        llThankYou = view.findViewById(R.id.thank_you);
        tvScanQrCode = view.findViewById(R.id.text);
        ivQRCode = view.findViewById(R.id.qrCodeThank);
        ivClosing = view.findViewById(R.id.closing);
        btnSkip = view.findViewById(R.id.skip);

        // Null and empty QR bodies both fall through to the closing image.
        if (app.getTabletConfig().getBodyQrCode() != null && !app.getTabletConfig().getBodyQrCode().isEmpty()) {

            ivQRCode.setVisibility(View.VISIBLE);
            ivQRCode.setImageDrawable(QRcodeCreator.qrCodeGenerate(app.getTabletConfig().getBodyQrCode()));

        } else {

            ivClosing.setVisibility(View.VISIBLE);
            llThankYou.setVisibility(View.GONE);
        }

        //Make the back button on the toolbar invisible
        ImageView backButton = getActivity().findViewById(R.id.backButton);
        backButton.setVisibility(View.INVISIBLE);

        //Set the text of the skip button in lower case
        btnSkip.setText(getString(R.string.skip).toLowerCase());

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancelling before start makes the main timer count again from its full duration
                // rather than continue.
                mainActivity.getCountDownTimer().cancel();
                mainActivity.getCountDownThankYouLayout().cancel();
                mainActivity.getCountDownTimer().start();

                // Cleared so that the next visitor has to pick a language again.
                app.setLanguageIsSet(false);

                // PromoFragment is used only when viewPromoPage is exactly 1; null or any other
                // value leads to LanguageFragmnet. commitAllowingStateLoss lets the switch happen
                // even after the activity state was saved, though then it may not survive a
                // restore.
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, app.getTabletConfig().getViewPromoPage() != null && app.getTabletConfig().getViewPromoPage() == 1 ? new PromoFragment() : new LanguageFragmnet()).commitAllowingStateLoss();

            }
        });

        return view;
    }
}
