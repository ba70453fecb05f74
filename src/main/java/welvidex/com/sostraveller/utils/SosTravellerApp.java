/*
 * Acts as the process-wide Application object, which other code reaches through the static
 * getInstance, and holds shared registration state and reference data fetched from a backend. On
 * creation it installs an HTTP response cache if none is installed, rebuilds the tablet
 * configuration from the default SharedPreferences, and calls loadStaticBundle to request
 * countries, airlines and airports. setTabletConfig writes the configuration back under the same
 * keys that onCreate reads, so a new setting has to be added in both places. The remaining fields
 * are plain holders set and read by other screens, and most of them stay null until someone sets
 * them.
 */
package welvidex.com.sostraveller.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.http.HttpResponseCache;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import welvidex.com.sostraveller.api.Enums;
import welvidex.com.sostraveller.api.JsonRequest;
import welvidex.com.sostraveller.api.typeresponse.AirlineModelResponse;
import welvidex.com.sostraveller.api.typeresponse.AirportModelResponse;
import welvidex.com.sostraveller.api.typeresponse.CountryModelResponse;
import welvidex.com.sostraveller.model.AirlineModel;
import welvidex.com.sostraveller.model.AirportModel;
import welvidex.com.sostraveller.model.CountryModel;
import welvidex.com.sostraveller.model.FlightModel;
import welvidex.com.sostraveller.model.GenericModel;
import welvidex.com.sostraveller.model.TabletConfigModel;
import welvidex.com.sostraveller.model.UserRegistrationModel;

public class SosTravellerApp extends Application {
    /**
     * Typed as Object, so every caller has to cast on read to whatever type the writer stored.
     */
    private Object genericList;
    private GenericModel itemSelected;
    private List<CountryModel> countries;
    private List<AirportModel> airports;
    private List<FlightModel> flightsMainAirports;
    private List<AirlineModel> airlines;

    private Boolean isEmailReg;
    private Boolean languageIsSet;

    private UserRegistrationModel userRegistrationModel;
    private String language;
    private TabletConfigModel tabletConfig;
    /**
     * Keyed by CountryModel.getCode and filled only by the countries callback; if two countries
     * share a code, the later one in the response replaces the earlier.
     */
    private HashMap<String, CountryModel> countriesMap;
    private Boolean isCanada;

    /**
     * Assigned in onCreate, so getInstance returns null if it is called before the Application has
     * been created.
     */
    private static SosTravellerApp app;

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before anything else because loadStaticBundle calls getInstance to choose the
        // airport language, and a null instance there would throw.
        app = this;
        registerActivityLifecycleCallbacks(new ApplicationLifeCycleHandler());

        HttpResponseCache cache;
        try {
            cache = HttpResponseCache.getInstalled();
            // An existing installed cache is kept as is; a new 100 MiB cache under the app cache
            // directory's "http" folder is created only when none is installed.
            if ( cache == null) {
                File httpCacheDir = new File(app.getApplicationContext().getCacheDir(), "http");
                long httpCacheSize = 100 * 1024 * 1024L; // 100 MiB
                HttpResponseCache.install(httpCacheDir, httpCacheSize);
            }
        } catch (Exception e) {
            // A failure here is only logged, and startup goes on without an HTTP cache.
            Log.e("SosTravellerApp", e.getMessage());
        }

        // Each setting is read with a fallback for a missing key; on a fresh install, for example,
        // both registration flags come back as 1, CFG_SOS_CHECK_PRIVACY as 3, most other ints as 0
        // and most strings as null.
        tabletConfig = new TabletConfigModel();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        tabletConfig.setImei(prefs.getString("CFG_IMEI", null));
        tabletConfig.setAirportCode(prefs.getString("CFG_AIRPORT", null));
        tabletConfig.setCommercialNameMachine(prefs.getString("CFG_MACHINE", null));
        tabletConfig.setTerminal(prefs.getString("CFG_TERMINAL", null));
        tabletConfig.setRegisterWithMail(prefs.getInt("CFG_REG_MAIL", 1));
        tabletConfig.setRegisterWithPhone(prefs.getInt("CFG_REG_PHONE", 1));
        tabletConfig.setCommercialChecked(prefs.getInt("CFG_COMMERCIAL", 0));
        tabletConfig.setPrivacyChecked(prefs.getInt("CFG_PRIVACY", 0));
        tabletConfig.setSocialChecked(prefs.getInt("CFG_SOCIAL", 0));
        tabletConfig.setSocialVisibility(prefs.getInt("CFG_SOCIAL_VISIBILITY", 0));
        tabletConfig.setImaVisibility(prefs.getInt("CFG_IMA_VISIBLE", 0));
        tabletConfig.setImaChecked(prefs.getInt("CFG_IMA_CHECKED", 1));
        // Languages are stored as one pipe-separated string rather than a list.
        tabletConfig.setLanguagesList(prefs.getString("CFG_LANGS", "it|fr|en-gb|en|ru|pt|zh|de|ar|es"));
        tabletConfig.setGenerateLeadPhone(prefs.getInt("CFG_LEAD_PHONE", 0));
        tabletConfig.setGenerateLeadMail(prefs.getInt("CFG_LEAD_MAIL", 0));
        tabletConfig.setExportToDataManager(prefs.getInt("CFG_EXPORT_DATA_MANAGER", 0));
        tabletConfig.setRilSerialNumber(prefs.getString("CFG_RIL", null));
        tabletConfig.setDefaultPrefixFlag(prefs.getString("CFG_DPF", null));
        tabletConfig.setViewRatePage(prefs.getInt("CFG_RATE", 0));
        tabletConfig.setViewFormPage(prefs.getInt("CFG_VIEW_FORM", 0));
        tabletConfig.setWorkflowPlatinum(prefs.getInt("CFG_WORKFLOW_PLATINUM", 0));
        tabletConfig.setWebUrlSocialCondition(prefs.getString("CFG_SOCIAL_WEBURL", ""));
        tabletConfig.setSocialConditionLanguagesAvailable(prefs.getString("CFG_SOCIAL_AVAILABLE_LANGUAGE", "IT|EN|ES|FR|DE|PL|PT|BR"));
        tabletConfig.setRegexCpf(prefs.getString("CFG_REGEX_CPF", null));
        tabletConfig.setRegexPassport(prefs.getString("CFG_PASSPORT_CPF", null));
        tabletConfig.setFormVoliCharter(prefs.getInt("FORM_VOLI_CHARTER", 0));
        tabletConfig.setViewPromoPage(prefs.getInt("VIEW_PROMO_PAGE", 0));
        tabletConfig.setBodyQrCode(prefs.getString("BODY_QR_CODE", null));
        tabletConfig.setTwCheckSocial(prefs.getInt("CFG_TW_CHECK_SOCIAL", 0));
        tabletConfig.setTwCheckNewsletter(prefs.getInt("CFG_TW_CHECK_NEWSLETTER", 0));
        tabletConfig.setSosCheckPrivacy(prefs.getInt("CFG_SOS_CHECK_PRIVACY", 3));
        tabletConfig.setSosCheckPartners(prefs.getInt("CFG_SOS_CHECK_PARTNERS", 0));
        tabletConfig.setSosCheckNewsletter(prefs.getInt("CFG_SOS_CHECK_NEWSLETTER", 0));
        tabletConfig.setSosCheckTC(prefs.getInt("CFG_SOS_CHECK_TC", 0));
        // The language field is not set here, so the first loadStaticBundle call below falls back
        // to LocaleHelper for the airport language.
        languageIsSet = false;

        loadStaticBundle(getApplicationContext());
    }

    /**
     * Replaces the four collections with new empty ones and then issues three GET requests, each
     * sent with an empty JsonObject. Each callback overwrites its collection only when the
     * response reports success, so after a failed request the getter returns an empty list, not
     * null. flightsMainAirports is not touched here.
     */
    public void loadStaticBundle(Context context) {
        airlines = new ArrayList();
        countriesMap = new HashMap<>();
        countries = new ArrayList();
        airports = new ArrayList<>();

        // recupero le nazioni
        final String urlCountries = "https://api.travel-service.example/ApiWelviDex-web/webresources/welvidex/staticBundle/countries";
        // The callback's response is cast to the concrete response type to reach getResponse; the
        // countries list and the lookup map are filled together so that both describe the same
        // data.
        JsonRequest<CountryModelResponse> countriesReq = new JsonRequest<>((o, response) -> {
            if (response.getSuccess()) {
                countries = ((CountryModelResponse)response).getResponse();
                // The map is new and empty at this point, so it holds only the countries from this
                // response.
                for (CountryModel countryModel : countries) {
                    countriesMap.put(countryModel.getCode(), countryModel);
                }
            }
        }, context, null, urlCountries, Enums.HttpMethod.GET, false, CountryModelResponse.class, null);
        countriesReq.execute(new JsonObject());


        // recupero le aereolinee
        final String urlAirlines = "https://api.travel-service.example/ApiWelviDex-web/webresources/welvidex/staticBundle/airlines";
        JsonRequest<AirlineModelResponse> airlinesReq = new JsonRequest<>((o, response) -> {
            if (response.getSuccess()) {
                airlines = ((AirlineModelResponse)response).getResponse();
            }
        }, context, null, urlAirlines, Enums.HttpMethod.GET, false, AirlineModelResponse.class, null);
        airlinesReq.execute(new JsonObject());


        // recupero gli aeroporti, in LocaleHelper's language while none is picked
        final String urlAirports = String.format("https://api.travel-service.example/ApiWelviDex-web/webresources/welvidex/staticBundle/airports/%s", SosTravellerApp.getInstance().getLanguage() != null ? SosTravellerApp.getInstance().getLanguage() : LocaleHelper.getLanguage(this));
        JsonRequest<AirportModelResponse> airportReq = new JsonRequest<>((o, response) -> {
            if (response.getSuccess()) {
                airports = ((AirportModelResponse)response).getResponse();
            }
            // The toast shows whenever the airports callback runs with a non-null context, whether
            // or not the request succeeded.
            if (context != null)
                Toast.makeText(context, "Static bundle updated", Toast.LENGTH_SHORT).show();
        }, context, null, urlAirports, Enums.HttpMethod.GET, false, AirportModelResponse.class, null);
        airportReq.execute(new JsonObject());
    }

    public Object getGenericList() {
        return genericList;
    }

    public void setGenericList(Object genericList) {
        this.genericList = genericList;
    }

    /**
     * Gives static access to the single instance set in onCreate.
     */
    public static SosTravellerApp getInstance(){
        return app;
    }

    public GenericModel getItemSelected() {
        return itemSelected;
    }

    public void setItemSelected(GenericModel itemSelected) {
        this.itemSelected = itemSelected;
    }

    public List<CountryModel> getCountries() {
        return countries;
    }

    public void setCountries(List<CountryModel> countries) {
        this.countries = countries;
    }

    public Boolean getIsEmailReg() {
        return isEmailReg;
    }

    public void setIsEmailReg(Boolean isEmailReg) {
        this.isEmailReg = isEmailReg;
    }

    public UserRegistrationModel getUserRegistrationModel() {
        return userRegistrationModel;
    }

    public void setUserRegistrationModel(UserRegistrationModel userRegistrationModel) {
        this.userRegistrationModel = userRegistrationModel;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Ends the whole process instead of returning null; onCreate always assigns the config and
     * setTabletConfig ignores null, so callers otherwise always get a non-null value.
     */
    public TabletConfigModel getTabletConfig() {
        if (this.tabletConfig == null) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        return tabletConfig;
    }

    public void setTabletConfig(TabletConfigModel tabletConfig) {
        // A null argument leaves both the in-memory config and the stored preferences unchanged.
        if (tabletConfig == null) return;

        this.tabletConfig = tabletConfig;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        // Each key must match the key that onCreate reads, or the setting is lost on the next
        // start.
        editor.putString("CFG_IMEI", tabletConfig.getImei());
        editor.putString("CFG_AIRPORT", tabletConfig.getAirportCode());
        editor.putString("CFG_MACHINE", tabletConfig.getCommercialNameMachine());
        editor.putString("CFG_TERMINAL", tabletConfig.getTerminal());
        editor.putInt("CFG_REG_MAIL", tabletConfig.getRegisterWithMail());
        editor.putInt("CFG_REG_PHONE", tabletConfig.getRegisterWithPhone());
        editor.putInt("CFG_PRIVACY", tabletConfig.getPrivacyChecked());
        editor.putInt("CFG_COMMERCIAL", tabletConfig.getCommercialChecked());
        editor.putInt("CFG_SOCIAL", tabletConfig.getSocialChecked());
        editor.putInt("CFG_SOCIAL_VISIBILITY", tabletConfig.getSocialVisibility());
        editor.putInt("CFG_IMA_VISIBLE", tabletConfig.getImaVisibility());
        editor.putInt("CFG_IMA_CHECKED", tabletConfig.getImaChecked());
        editor.putInt("CFG_LEAD_PHONE", tabletConfig.getGenerateLeadPhone());
        editor.putInt("CFG_LEAD_MAIL", tabletConfig.getGenerateLeadMail());
        editor.putInt("CFG_EXPORT_DATA_MANAGER", tabletConfig.getExportToDataManager());
        editor.putString("CFG_RIL", tabletConfig.getRilSerialNumber());
        editor.putString("CFG_DPF", tabletConfig.getDefaultPrefixFlag());
        // Boxed values that are null are stored as 0. For example, a null SosCheckPrivacy is saved
        // as 0, so the next start reads 0 instead of onCreate's default of 3.
        editor.putInt("CFG_RATE", tabletConfig.getViewRatePage() == null ? 0 : tabletConfig.getViewRatePage());
        editor.putInt("CFG_VIEW_FORM", tabletConfig.getViewFormPage() == null ? 0 : tabletConfig.getViewFormPage());
        editor.putInt("CFG_WORKFLOW_PLATINUM", tabletConfig.getWorkflowPlatinum() == null ? 0 : tabletConfig.getWorkflowPlatinum());
        editor.putString("CFG_SOCIAL_WEBURL", tabletConfig.getWebUrlSocialCondition());
        editor.putString("CFG_SOCIAL_AVAILABLE_LANGUAGE", tabletConfig.getSocialConditionLanguagesAvailable());
        editor.putString("CFG_REGEX_CPF", tabletConfig.getRegexCpf());
        editor.putString("CFG_PASSPORT_CPF", tabletConfig.getRegexPassport());
        editor.putInt("FORM_VOLI_CHARTER", tabletConfig.getFormVoliCharter() == null ? 0 : tabletConfig.getFormVoliCharter());
        editor.putInt("VIEW_PROMO_PAGE", tabletConfig.getViewPromoPage() == null ? 0 : tabletConfig.getViewPromoPage());
        editor.putString("BODY_QR_CODE", tabletConfig.getBodyQrCode());
        editor.putInt("CFG_TW_CHECK_SOCIAL", tabletConfig.getTwCheckSocial() == null ? 0 : tabletConfig.getTwCheckSocial());
        editor.putInt("CFG_TW_CHECK_NEWSLETTER", tabletConfig.getTwCheckNewsletter() == null ? 0 : tabletConfig.getTwCheckNewsletter());
        editor.putInt("CFG_SOS_CHECK_PRIVACY", tabletConfig.getSosCheckPrivacy() == null ? 0 : tabletConfig.getSosCheckPrivacy());
        editor.putInt("CFG_SOS_CHECK_PARTNERS", tabletConfig.getSosCheckPartners() == null ? 0 : tabletConfig.getSosCheckPartners());
        editor.putInt("CFG_SOS_CHECK_NEWSLETTER", tabletConfig.getSosCheckNewsletter() == null ? 0 : tabletConfig.getSosCheckNewsletter());
        editor.putInt("CFG_SOS_CHECK_TC", tabletConfig.getSosCheckTC() == null ? 0 : tabletConfig.getSosCheckTC());
        // A null languages list is stored as a fixed pipe-separated list, so onCreate never reads
        // a missing CFG_LANGS after this has run.
        if (tabletConfig.getLanguagesList() == null)
            editor.putString("CFG_LANGS",  "it|fr|en-gb|en|ru|pt|zh|pl|ar|es");
        else
            editor.putString("CFG_LANGS",  tabletConfig.getLanguagesList());
        // apply commits asynchronously; the in-memory field is already updated, so getTabletConfig
        // returns the new values at once.
        editor.apply();
    }

    /**
     * Opens the URL in a Custom Tab started from the given activity.
     */
    public static void openWebView(String url, Activity act) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setActionButton(null, null, null);
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(act, Uri.parse(url));
    }

    public List<AirlineModel> getAirlines() {
        return airlines;
    }

    public List<AirportModel> getAirports() {
        return airports;
    }

    /**
     * Returns the live map, so changes made by a caller are seen by every other user of the app
     * instance.
     */
    public HashMap<String, CountryModel> getCountriesMap() {
        return countriesMap;
    }

    public List<FlightModel> getFlightsMainAirports() {
        return flightsMainAirports;
    }

    public void setFlightsMainAirports(List<FlightModel> flightsMainAirports) {
        this.flightsMainAirports = flightsMainAirports;
    }

    public Boolean getLanguageIsSet() {
        return languageIsSet;
    }

    public void setLanguageIsSet(Boolean languageIsSet) {
        this.languageIsSet = languageIsSet;
    }

    /**
     * May return null when setCanada has never been called, and unboxing that to a boolean throws.
     */
    public Boolean getCanada() {
        return isCanada;
    }

    public void setCanada(Boolean canada) {
        isCanada = canada;
    }
}
