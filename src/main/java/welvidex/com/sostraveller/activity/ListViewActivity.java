/*
 * Full-screen search list that lets the user pick one item from the app's shared generic list,
 * handing the choice back through the app singleton rather than the result intent. It applies the
 * app's language to resources before inflating the layout and sets the search hint from the
 * SEARCH_TITLE extra. The adapter is filtered as text changes, and the screen closes itself after
 * sixty seconds. The system back key is disabled, so only the on-screen back button, an item pick
 * or the timer end the screen.
 */
package welvidex.com.sostraveller.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.Locale;

import welvidex.com.sostraveller.R;
import welvidex.com.sostraveller.adapter.GenericBaseAdapter;
import welvidex.com.sostraveller.model.GenericModel;
import welvidex.com.sostraveller.utils.SosTravellerApp;

public class ListViewActivity extends Activity {

    private ListView listView;
    private ImageView backButton;
    private EditText search;
    private GenericBaseAdapter adapter;
    private SosTravellerApp app = SosTravellerApp.getInstance();
    private String TAG = "ListViewActivity";

    private String value;

    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        System.out.println(app.getLanguage());

        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        // A copy of the current configuration, set to the app's language, is pushed into the
        // shared Resources before setContentView, so the inflated layout and later getString calls
        // use that language.
        Configuration conf = new Configuration(res.getConfiguration());
        conf.locale = new Locale(app.getLanguage());
        res.updateConfiguration(conf, dm);

        setContentView(R.layout.activity_list_view);
        search = findViewById(R.id.search);
        search.requestFocus();

        // With no extras at all, the layout's own hint stays. With extras but an empty or missing
        // SEARCH_TITLE, the hint falls back to findCountry.
        if(getIntent().getExtras() != null){
            value = getIntent().getStringExtra("SEARCH_TITLE");

            if(value != null && !value.equals("") ){
                search.setHint(value);
            } else{
                search.setHint(getString(R.string.findCountry));
            }
        }

        // Closes the screen after 60 seconds; nothing here restarts the timer on input, and
        // onDestroy cancels it.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.i("Timer - ListView", millisUntilFinished+"");
            }

            @Override
            public void onFinish() {
                finish();
            }
        }.start();

        //this code let focus on search if user open keyboard
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        listView = findViewById(R.id.listGeneric);
        adapter = new GenericBaseAdapter(app.getGenericList(), getApplicationContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> back((GenericModel) adapter.getItem(position)));

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change re-filters the adapter with the whole current text, not just the
                // edited part.
                ListViewActivity.this.adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        backButton = findViewById(R.id.backButton);
        // Finishes without setResult, so the caller gets the default RESULT_CANCELED.
        backButton.setOnClickListener(v -> finish());
    }

    /**
     * Left empty so the system back key does nothing.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        // A pick or the back button can finish the screen before the timer does.
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * The chosen model is stored on the app rather than in resultIntent, which carries no extras,
     * so the caller must read it from the singleton after RESULT_OK.
     */
    private void back(GenericModel model) {
        Intent resultIntent = new Intent();
        app.setItemSelected(model);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }
}
