/*
 * Reads an asset path from the "url" argument and loads that PDF into the layout's PDFView. The
 * fragment must be given arguments holding that key before it is shown.
 */
package welvidex.com.sostraveller.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.barteksc.pdfviewer.PDFView;

import welvidex.com.sostraveller.R;
import welvidex.com.sostraveller.activity.MainActivity;

/**
 * Shows a PDF from the app's assets in a PDFView, despite the class name.
 */
public class WebViewFragment extends Fragment {

    private PDFView pdfView;
    private String url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        try {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.hideKeyboard();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The layout's root view must be a LinearLayout, or this cast fails.
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_webview, container, false);

        // The value is used as a path inside the app's assets, not as a web address.
        url = getArguments().getString("url");

        pdfView = (PDFView) view.findViewById(R.id.webview);

        pdfView.fromAsset(url).load();

        return view;
    }

}
