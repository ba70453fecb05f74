package welvidex.com.sostraveller.fragment;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.List;

import welvidex.com.sostraveller.R;
import welvidex.com.sostraveller.activity.MainActivity;
import welvidex.com.sostraveller.utils.SosTravellerApp;

/**
 * The promo fragment class
 */
public class PromoFragment extends Fragment {

    //Declare the app instance
    SosTravellerApp app = SosTravellerApp.getInstance();

    TextSwitcher textSwitcher;
    TextSwitcher textSwitcherSubtitle;

    private Integer indexOfList;
    private CountDownTimer timerAnimation;
    private List<String> listOfString;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Everything below uses mainActivity directly, so this fragment must be hosted by
        // MainActivity.
        final MainActivity mainActivity = (MainActivity) getActivity();

        // A failure to hide the keyboard is only logged and does not stop the promo from being
        // built.
        try {
            mainActivity.hideKeyboard();

        } catch (Exception e) {
            e.printStackTrace();
        }

        final View view = inflater.inflate(R.layout.fragment_promo, container, false);

        final Typeface bold = ResourcesCompat.getFont(mainActivity, R.font.bold);
        final Typeface semibold = ResourcesCompat.getFont(mainActivity, R.font.semibold);

        // The toolbar stays hidden while the promo is shown. The touch handler makes it visible
        // again.
        mainActivity.findViewById(R.id.toolbar).setVisibility(View.GONE);

        //Make the back button on the toolbar visible
        ImageView backButton = getActivity().findViewById(R.id.backButton);
        backButton.setVisibility(View.VISIBLE);

        //Manage click on promo page to navigate to language page
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // onFinish restarts this timer, so it never stops by itself; it must be cancelled
                // before leaving or it keeps cycling the texts.
                timerAnimation.cancel();
                // Any touch on the promo restarts the activity's countdown.
                mainActivity.getCountDownTimer().start();
                //Replace fragment
                FragmentHelper.replaceFragmentSlideIn(getActivity(), new LanguageFragmnet(), "language");
                // Undoes the hiding done when the promo opened, because the language page shows
                // the toolbar.
                mainActivity.findViewById(R.id.toolbar).setVisibility(View.VISIBLE);

                return false;
            }
        });

        //Get the TextSwitcher defined on the layout in order
        // to switch elements according to language
        textSwitcher = (TextSwitcher) view.findViewById(R.id.textSwitcherPromo);
        textSwitcherSubtitle = (TextSwitcher) view.findViewById(R.id.textSwitcherPromoSubtitle);

        //Create the views shown by the title switcher
        textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {

                TextView myView = new TextView(getActivity());
                myView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                myView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black, null));
                // Size is in sp and padding in pixels, the TextView defaults.
                myView.setTextSize(45);
                myView.setTypeface(bold);
                myView.setPadding(0, 40, 0, 0);

                return myView;
            }
        });

        //Create the views shown by the subtitle switcher
        textSwitcherSubtitle.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView myView = new TextView(getActivity());
                myView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                myView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black, null));
                myView.setTextSize(22);
                myView.setTypeface(semibold);

                return myView;
            }
        });

        //Create some animations for the textSwitcher views change
        Animation in = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
        Animation out = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);

        //Set the created animations in the text switcher
        textSwitcher.setInAnimation(in);
        textSwitcher.setOutAnimation(out);

        //Set the created animations in the text switcher subtitle
        textSwitcherSubtitle.setInAnimation(in);
        textSwitcherSubtitle.setOutAnimation(out);

        //Create a list for the text switcher
        listOfString = new ArrayList<>();

        //Create a list of the switcher subtitle
        final List<String> subtitle = new ArrayList<>();

        //Add the promo text
        listOfString.add("All your travel needs,\nin a single App!");
        subtitle.add("DOWNLOAD SOSTRAVEL ON APPGALLERY");

        listOfString.add("Votre voyage \ndans une App!");
        subtitle.add("TÉLÉCHARGER SOSTRAVEL DANS APPGALLERY");

        listOfString.add("Tutte le tue esigenze di viaggio\nin un'unica App!");
        subtitle.add("SCARICA SOSTRAVEL SU APPGALLERY");

        listOfString.add("A sua viagem do \nalcance de uma App!");
        subtitle.add("DESCARREGUE SOSTRAVEL EM APPGALLERY");

        listOfString.add("La respuesta a todas tus necesidades de viaje\nen una única aplicación!");
        subtitle.add("DESCARGA SOSTRAVEL EN APPGALLERY");

        listOfString.add("Всё что тебе нужно для путешествия \nв одном приложении!");
        subtitle.add("Скачай приложение Sostravel в галерее приложений");

        listOfString.add("您在一个应用程序中可以找\n到满足所有旅行需求的答案。");
        subtitle.add("在华为的应用程序库中下载sostravel");

        //Start the index of the list
        indexOfList = 0;

        //Manage the change of the texts for the promo page
        timerAnimation = new CountDownTimer(6000, 3000) {
            @Override
            public void onTick(long millisUntilFinished) {

                textSwitcher.setText(listOfString.get(indexOfList));
                textSwitcherSubtitle.setText(subtitle.get(indexOfList));

                // Wraps after the last entry: with 7 entries the index runs 0 to 6, then back to
                // 0.
                if (indexOfList == listOfString.size()-1){

                    indexOfList = 0;

                }else {

                    indexOfList++;
                }

            }

            @Override
            public void onFinish() {

                timerAnimation.start();
            }
        };

        timerAnimation.start();

        return view;
    }

    @Override
    public void onDestroyView() {
        // The page can also be left without a touch, e.g. when the activity is recreated.
        timerAnimation.cancel();
        super.onDestroyView();
    }


}
