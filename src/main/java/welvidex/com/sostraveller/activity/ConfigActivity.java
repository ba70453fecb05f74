/*
 * Configuration screen for a device. It reads the Android ID and, by reflection, the
 * ril.serialnumber system property, and stores both on the app's shared tablet configuration. It
 * then POSTs that configuration to the backend configuration endpoint. A successful response,
 * handled in didCompleteRequest, replaces the app-wide configuration, refreshes the labels and
 * loads the static bundle. The labels are filled from default SharedPreferences keys, while the
 * Settings button's enabled state comes from the in-memory configuration.
 */
package welvidex.com.sostraveller.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;

import java.lang.reflect.Method;

import welvidex.com.sostraveller.BuildConfig;
import welvidex.com.sostraveller.R;
import welvidex.com.sostraveller.api.Enums;
import welvidex.com.sostraveller.api.GenericResponse;
import welvidex.com.sostraveller.api.JsonRequest;
import welvidex.com.sostraveller.api.JsonRequestDelegate;
import welvidex.com.sostraveller.api.typeresponse.TabletConfiguModelResponse;
import welvidex.com.sostraveller.model.TabletConfigModel;
import welvidex.com.sostraveller.utils.SosTravellerApp;

public class ConfigActivity extends Activity implements JsonRequestDelegate {
    /**
     * Holds the most recent configuration request. didCompleteRequest ignores any response whose
     * request does not equal it, so each new download replaces the one it listens for.
     */
    JsonRequest requestConfig;
    SosTravellerApp app = SosTravellerApp.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);
        // The download is started before the buttons are wired and before updateGui, so the
        // updateGui call at the end of onCreate shows preference values; a successful response
        // refreshes the labels again.
        downloadConfigFromBE();

        Button btnConfig = findViewById(R.id.btnConfig);
        Button btnStaticBundle = findViewById(R.id.btnStaticBundle);
        Button btnWiFi = findViewById(R.id.btnWiFi);
        Button btnUpdate = findViewById(R.id.btnUpdate);
        Button btnSettings = findViewById(R.id.btnSettings);

        // Shown as the device serial; downloadConfigFromBE reads the same value again and sends it
        // in the IMEI field.
        String androidId = Settings.System.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        TextView txtSerial = findViewById(R.id.txtSerial);
        txtSerial.setText(androidId);


        btnConfig.setOnClickListener(v -> downloadConfigFromBE());
        btnStaticBundle.setOnClickListener(v -> app.loadStaticBundle(ConfigActivity.this));
        btnWiFi.setOnClickListener(v -> startActivity(new Intent(android.net.wifi.WifiManager.ACTION_PICK_WIFI_NETWORK)));
        btnUpdate.setOnClickListener(v -> {
            Intent updateIntent = new Intent(Intent.ACTION_VIEW);
            updateIntent.setData(Uri.parse("market://details?id=welvidex.com.sostraveller"));
            startActivity(updateIntent);
        });
        btnSettings.setOnClickListener(v -> startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0));
        updateGui();
    }


    /**
     * Method that performs RESTful webservice invocations
     *
     */
    private void downloadConfigFromBE() {
        String androidId = Settings.System.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        String ril = "unknown";

        // android.os.SystemProperties is reached by reflection. Any failure, whether finding the
        // class or method or invoking it, is swallowed and ril keeps "unknown".
        try {

            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            ril = (String) (get.invoke(c, "ril.serialnumber", "unknown"));

        } catch (Exception ignored) {
        }

        app.getTabletConfig().setImei(androidId);
        // Lower-cased before sending, so a property value such as "ABC123" goes out as "abc123".
        app.getTabletConfig().setRilSerialNumber(ril.toLowerCase());
        // The app's configuration object is the request body, and this activity is passed as the
        // JsonRequestDelegate whose callback is didCompleteRequest.
        requestConfig = new JsonRequest(this, this, null, BuildConfig.BASE_URL + "/webresources/welvidex/sostraveller/configuration", Enums.HttpMethod.POST, true, TabletConfiguModelResponse.class, app.getTabletConfig());
        requestConfig.execute(new JsonObject());
    }

    @Override
    public void didCompleteRequest(JsonRequest jsonRequest, GenericResponse restResponse) {
        if (jsonRequest.equals(requestConfig)) {
            // On success the response is cast to TabletConfigModel and replaces the app-wide
            // configuration before updateGui runs, so the Settings button check sees the new
            // enableSettings value.
            if (restResponse.getSuccess()) {
                SosTravellerApp.getInstance().setTabletConfig((TabletConfigModel) restResponse.getResponse());
                updateGui();
                app.loadStaticBundle(ConfigActivity.this);
                Toast.makeText(ConfigActivity.this, "Great!!!", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(ConfigActivity.this, "Not configured", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds a throwaway TabletConfigModel from default SharedPreferences only to copy its fields
     * into the labels; a missing key shows as "***".
     */
    private void updateGui() {
        TabletConfigModel configuration = new TabletConfigModel();
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        configuration.setImei(settings.getString("CFG_IMEI", "***"));
        configuration.setAirportCode(settings.getString("CFG_AIRPORT", "***"));
        configuration.setCommercialNameMachine(settings.getString("CFG_MACHINE", "***"));
        configuration.setTerminal(settings.getString("CFG_TERMINAL", "***"));
        configuration.setRilSerialNumber(settings.getString("CFG_RIL", "***"));
        configuration.setDefaultPrefixFlag(settings.getString("CFG_DPF", "***"));

        TextView txtImei = findViewById(R.id.txtImei);
        TextView txtAirportCode = findViewById(R.id.txtAirportCode);
        TextView txtCommercialNameMachine = findViewById(R.id.txtCommercialNameMachine);
        TextView txtTerminal = findViewById(R.id.txtTerminal);
        TextView txtRil = findViewById(R.id.txtRil);
        TextView txtDefaultPrefixFlag = findViewById(R.id.txtDefaultPrefixFlag);

        txtImei.setText(configuration.getImei());
        txtAirportCode.setText(configuration.getAirportCode());
        txtCommercialNameMachine.setText(configuration.getCommercialNameMachine());
        txtTerminal.setText(configuration.getTerminal());
        txtRil.setText(configuration.getRilSerialNumber());
        txtDefaultPrefixFlag.setText(configuration.getDefaultPrefixFlag());

        Button btnSettings = findViewById(R.id.btnSettings);


        // Both null checks guard the unboxing below. When the configuration or the flag is null,
        // the button keeps its current state; a flag of 1 enables it and any other value, such as
        // 0, disables it.
        if (SosTravellerApp.getInstance().getTabletConfig() != null && SosTravellerApp.getInstance().getTabletConfig().getEnableSettings() != null) {
            btnSettings.setEnabled(SosTravellerApp.getInstance().getTabletConfig().getEnableSettings() == 1);
        }
    }
}
