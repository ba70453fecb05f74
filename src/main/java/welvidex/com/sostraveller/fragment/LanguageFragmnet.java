/*
 * Builds the language selection screen. A pipe-separated list of language codes comes from the
 * tablet config, or from a built-in default, and is filtered against a resource array. The first
 * code goes to the top button and the remaining codes fill a table grid, three per row.
 * addFlagToView gives each slot a label, a flag and a click handler that calls changeLang, which
 * stores the language and opens the next page chosen by config flags. While the view exists, a
 * self-restarting CountDownTimer cycles a multilingual slogan through a TextSwitcher, and both
 * changeLang and onDestroyView cancel it.
 */
package welvidex.com.sostraveller.fragment;

import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import welvidex.com.sostraveller.R;
import welvidex.com.sostraveller.activity.MainActivity;
import welvidex.com.sostraveller.utils.LocaleHelper;
import welvidex.com.sostraveller.utils.SosTravellerApp;

public class LanguageFragmnet extends Fragment {

    TableLayout tblLayout;
    ImageButton btnTop;
    TextView textTop;
    /**
     * Holds the filtered codes. After the top button takes element 0, index 0 maps to the first
     * table cell.
     */
    private List<String> lang;
    SosTravellerApp app = SosTravellerApp.getInstance();
    ImageView backButton;
    private CountDownTimer timerAnimation;
    private List<String> listOfString;
    /**
     * Index of the next slogan to show in listOfString; it wraps back to 0 after the last entry.
     */
    private Integer indexOfList;
    TextSwitcher textSwitcher;
    /**
     * Replaced by the config list when that is non-null. addFlagToView also reads it later, in the
     * "pt" case, so that case sees whichever list was chosen.
     */
    private String defaultLangList = "it|fr|en-gb|en|ru|pt|zh|pl|ar|es";

    public LanguageFragmnet() {
    }

    //--------------------------------------onCreateView-----------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_language, container, false);
        // The host must be MainActivity, because act is used for the keyboard and the inactivity
        // timer; any other host makes this cast throw.
        MainActivity act = (MainActivity) getActivity();

        // A failure while hiding the keyboard is printed and ignored, so the screen is still
        // built.
        try {
            act.hideKeyboard();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        btnTop = (ImageButton) v.findViewById(R.id.imageTop);
        textTop = (TextView) v.findViewById(R.id.textTop);

        if (app.getTabletConfig().getLanguagesList() != null) {
            defaultLangList = app.getTabletConfig().getLanguagesList();
        }

        // The pipe is escaped because split takes a regex, where a bare | means alternation. For
        // example, "it|fr|en" becomes [it, fr, en].
        final List<String> configLangs = Arrays.asList(defaultLangList.split("\\|"));
        final List<String> checkLangs = Arrays.asList(getResources().getStringArray(R.array.languageCheck));
        lang = new ArrayList<>();

        for (String lang : configLangs) {
            // The check compares the lowercased code, but the code is stored as written.
            // addFlagToView's switch then matches exact lowercase strings.
            if (checkLangs.contains(lang.toLowerCase())) {
                this.lang.add(lang);
            }
        }

        // If no code passes the check, the unfiltered list is used instead. It is wrapped in an
        // ArrayList because the remove(0) below needs a mutable list, and the list from
        // Arrays.asList cannot shrink.
        if (this.lang.size() <= 0) {
            this.lang = new ArrayList<>(Arrays.asList(defaultLangList.split("\\|")));
        }

        // the first language goes to the top button, the rest fill the table three per row
        addFlagToView(lang.remove(0), btnTop, textTop);

        tblLayout = (TableLayout) v.findViewById(R.id.tblLayout);

			// Row i shows codes i*3 to i*3+2. With 7 codes left, rows 0, 1 and 2 pass (0, 3 and 6
			// are all below 7), and in row 2 only cell 0 passes (6 < 7, 7 is not). Cells that are
			// not reached keep their layout defaults.
			for(int i =0; i<tblLayout.getChildCount();i++){
				// This guard covers the whole row block. A child that is not a TableRow still uses
				// up an index i, so its three codes are skipped.
				if(i*3<lang.size())
				if (tblLayout.getChildAt(i) instanceof TableRow){
					TableRow row = (TableRow) tblLayout.getChildAt(i);
					for(int j=0;j<row.getChildCount();j++){
						if(i*3+j<lang.size()){
						if(row.getChildAt(j) instanceof LinearLayout){

							LinearLayout cell = (LinearLayout) row.getChildAt(j);
							TextView textChild = null;
							ImageButton buttonChild = null;
							// Scans the cell's children. If a cell holds several matching views,
							// the last TextView and the last ImageButton found are the ones used.
							for(int k=0; k<cell.getChildCount();k++){
								if (cell.getChildAt(k) instanceof TextView) {
									textChild = (TextView)cell.getChildAt(k);
								}
								if (cell.getChildAt(k) instanceof ImageButton) {
									buttonChild = (ImageButton)  cell.getChildAt(k);
								}
							}
							// A cell that lacks either view is left unbound, and the code at that
							// index is not shown.
							if (textChild!=null && buttonChild!=null)
								addFlagToView(lang.get(i*3+j), buttonChild, textChild);
						}
					}
				}
			}
		}

        // Both of these views belong to the activity layout, not the fragment, so the lookup goes
        // through getActivity(). The back button is hidden and the version label is shown while
        // this page is up.
        backButton = (ImageView) getActivity().findViewById(R.id.backButton);
        backButton.setVisibility(View.INVISIBLE);

        TextView versionApp = (TextView) getActivity().findViewById(R.id.versionApp);
        versionApp.setVisibility(View.VISIBLE);

        // A null or 1 promo setting starts the activity's countdown timer, and any other value
        // cancels it. For example, 0 cancels it.
        if (app.getTabletConfig().getViewPromoPage() == null || app.getTabletConfig().getViewPromoPage() == 1) {
            act.getCountDownTimer().start();
        } else {
            act.getCountDownTimer().cancel();
        }

        textSwitcher = (TextSwitcher) v.findViewById(R.id.textSwitcher);
        // The factory builds the TextViews that the switcher alternates between. The text size 36
        // is in sp, and the top padding of 40 is in pixels.
        textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

            public View makeView() {
                TextView myText = new TextView(getActivity());
                myText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

                myText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black, null));
                myText.setTextSize(36);
                myText.setPadding(0, 40, 0, 0);

                return myText;
            }
        });

        // The platform fade animations make each setText crossfade from the old slogan to the new
        // one.
        Animation in = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
        Animation out = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);

        textSwitcher.setInAnimation(in);
        textSwitcher.setOutAnimation(out);

        // The order of these eleven slogans is the order in which they are shown.
        listOfString = new ArrayList();

        listOfString.add("Recevez en temps réel vos informations de vol!");
        listOfString.add("Receive your flight info in real time!");
        listOfString.add("Ricevi in tempo reale le info sul tuo volo!");
        listOfString.add("Receba as informações do seu voo em tempo real!");
        listOfString.add("¡Reciba su información de vuelo en tiempo real!");
        listOfString.add("Otrzymuj informacje o locie w czasie rzeczywistym!");
        listOfString.add("تلقي معلومات رحلتك في الوقت الحقيقي!");
        listOfString.add("Получите информацию о рейсе в режиме реального времени!");
        listOfString.add("實時接收您的航班信息！");
        listOfString.add("Erhalten Sie Ihre Fluginformationen in Echtzeit!");
        listOfString.add("Λάβετε πληροφορίες για την πτήση σας σε πραγματικό χρόνο!");

        // Reset on each view creation, so the rotation starts again from the first slogan.
        indexOfList = 0;
        // CountDownTimer calls onTick right after start(). The duration equals the interval, so
        // no time is left for a second tick and each 3 s cycle shows exactly one message.
        // onFinish restarts the timer, so the loop runs until changeLang or onDestroyView cancels
        // it.
        timerAnimation = new CountDownTimer(3000, 3000) {
            public void onTick(long millisUntilFinished) {

                // With eleven slogans, index 10 shows the last one and then wraps the index back
                // to 0 for the next cycle.
                textSwitcher.setText(listOfString.get(indexOfList));
                if (indexOfList == listOfString.size() - 1)
                    indexOfList = 0;
                else indexOfList++;

            }

            public void onFinish() {
                timerAnimation.start();
            }
        };
        timerAnimation.start();

        // This runs after every addFlagToView call above. So the flag is false when the view is
        // returned, even if a "ca" or "ca-fr" flag was bound. Only a tap on a Canadian button sets
        // it back to true.
        app.setCanada(false);

        return v;
    }

    @Override
    public void onDestroyView() {
        // The page can be left without a tap, e.g. when the inactivity timer returns to the promo.
        timerAnimation.cancel();
        super.onDestroyView();
    }

    /**
     * Cancels the slogan timer first, so no tick fires after leaving the page. It then passes the
     * code to LocaleHelper unchanged and records the language on the app. Codes arrive in the form
     * each click handler chooses, for example "en-rGB" for the "en-gb" entry.
     */
    public void changeLang(String lang) {
        timerAnimation.cancel();
        LocaleHelper.setLocale(getActivity(), lang);
        app.setLanguage(lang);
        app.setLanguageIsSet(true);
        // The activity is recreated only on API 24 and up. The navigation below runs on every
        // version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            getActivity().recreate();
        // A form page setting of exactly 1 opens the form. Null or any other value falls through
        // to the registration choice.
        if (app.getTabletConfig().getViewFormPage() != null && app.getTabletConfig().getViewFormPage() == 1) {
            FragmentHelper.replaceFragmentSlideIn(getActivity(), new FormPageFragment(), "");
        } else {

            // When both mail and phone registration are above 0, the user picks one. When only one
            // is above 0, the matching branch below opens registration and records email or phone.
            // When neither is above 0, no fragment replacement happens.
            if (SosTravellerApp.getInstance().getTabletConfig().getRegisterWithMail() > 0 &&
                    SosTravellerApp.getInstance().getTabletConfig().getRegisterWithPhone() > 0) {
                FragmentHelper.replaceFragmentSlideIn(getActivity(), new ChooseFragment(), "");
            } else {
                if (SosTravellerApp.getInstance().getTabletConfig().getRegisterWithMail() > 0) {
                    FragmentHelper.replaceFragmentSlideIn(getActivity(), new UserRegistrationFragment(), "");
                    app.setIsEmailReg(true);
                }
                if (SosTravellerApp.getInstance().getTabletConfig().getRegisterWithPhone() > 0) {
                    FragmentHelper.replaceFragmentSlideIn(getActivity(), new UserRegistrationFragment(), "");
                    app.setIsEmailReg(false);
                }
            }
        }
    }

    /**
     * Binds one slot to one code by setting the label, the flag drawable and a click listener. The
     * code passed to changeLang can differ from the config code. A code that matches no case
     * leaves the views exactly as laid out, with no listener added.
     */
    public void addFlagToView(String lang, ImageButton button, TextView textChild) {
        switch (lang) {
            case "fr":
                textChild.setText("Français");
                button.setImageResource(R.drawable.lang_fr);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeLang("fr");
                    }
                });
                break;
            case "it":
                textChild.setText("Italiano");
                button.setImageResource(R.drawable.lang_it);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeLang("it");
                    }
                });
                break;
            case "en":
                textChild.setText("American");
                button.setImageResource(R.drawable.lang_us);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeLang("en");
                    }
                });
                break;
            case "en-gb":
                textChild.setText("English");
                button.setImageResource(R.drawable.lang_en);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The config code "en-gb" is passed on to changeLang as "en-rGB".
                        changeLang("en-rGB");
                    }
                });
                break;
            case "pt-br":
                textChild.setText("Português (Brazil)");
                button.setImageResource(R.drawable.lang_br);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeLang("pt-br");
                    }
                });
                break;
            case "es-pe":
                textChild.setText("Peruano");
                button.setImageResource(R.drawable.lang_pe);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeLang("es-pe");
                    }
                });
                break;
            case "es":
                textChild.setText("Español");
                button.setImageResource(R.drawable.lang_sp);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeLang("es");
                    }
                });
                break;
            case "pt":
                textChild.setText("Português");
                // The test is a substring check on the whole list string. Any list containing
                // "pt-br" therefore relabels plain "pt" as Portugal, so the two Portuguese entries
                // can be told apart.
                if (defaultLangList != null &&
                        defaultLangList.contains("pt-br"))
                    textChild.setText("Português (Portugal)");
                button.setImageResource(R.drawable.lang_pt);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeLang("pt");
                    }
                });
                break;
            case "pl":
                textChild.setText("Polski");
                button.setImageResource(R.drawable.lang_pl);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeLang("pl");
                    }
                });
                break;
            case "ru":
                textChild.setText("русский");
                button.setImageResource(R.drawable.lang_ru);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeLang("ru");
                    }
                });
                break;
            // "ar" is the Arabic entry and uses lang_em. The Argentine entry, "es-ar", uses
            // lang_ar.
            case "ar":
                textChild.setText("عربى");
                button.setImageResource(R.drawable.lang_em);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeLang("ar");
                    }
                });
                break;
            case "zh":
                textChild.setText("中文");
                button.setImageResource(R.drawable.lang_zh);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeLang("zh");
                    }
                });
                break;
            case "de":
                textChild.setText("Deutsch");
                button.setImageResource(R.drawable.lang_ger);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The config code "de" is passed on to changeLang as "de-rDE".
                        changeLang("de-rDE");
                    }
                });
                break;
            case "el":
                textChild.setText("ελληνικά");
                button.setImageResource(R.drawable.lang_el);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The config code "el" is passed on to changeLang as "el-rGR".
                        changeLang("el-rGR");
                    }
                });
                break;
            case "es-mx":
                textChild.setText("Mexicano");
                button.setImageResource(R.drawable.lang_mx);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeLang("es-mx");
                    }
                });
                break;
            case "es-co":
                textChild.setText("Colombiano");
                button.setImageResource(R.drawable.lang_co);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeLang("es-co");
                    }
                });
                break;
            case "es-ve":
                textChild.setText("Venezolano");
                button.setImageResource(R.drawable.lang_ve);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeLang("es-ve");
                    }
                });
                break;
            case "es-ar":
                textChild.setText("Argentino");
                button.setImageResource(R.drawable.lang_ar);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeLang("es-ar");
                    }
                });
                break;
            case "ca":
                textChild.setText("Canadian");
                button.setImageResource(R.drawable.lang_ca);
                // Sets the flag when the slot is bound, but onCreateView clears it afterwards. The
                // tap handler sets it again after changeLang has already picked the next page.
                app.setCanada(true);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeLang("en");
                        app.setCanada(true);
                    }
                });
                break;
            case "ca-fr":
                textChild.setText("Canadian");
                // Shows the lang_qe flag, but the tap sends plain "fr" to changeLang and then sets
                // the Canada flag.
                button.setImageResource(R.drawable.lang_qe);
                app.setCanada(true);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeLang("fr");
                        app.setCanada(true);
                    }
                });
                break;
            case "ca-en":
                textChild.setText("Canadian");
                // Unlike "ca", this case leaves the flag unchanged at bind time and sets it only
                // on a tap. Both cases show lang_ca and send "en".
                button.setImageResource(R.drawable.lang_ca);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeLang("en");
                        app.setCanada(true);
                    }
                });
                break;
        }
    }
}
