/*
 * Loads a bitmap from a URL off the main thread and shows it in an ImageView, with an optional
 * progress bar. onPreExecute hides the image and shows the bar. doInBackground reads and decodes
 * the first URL passed to execute. onPostExecute reveals the image on success and hides the bar
 * either way.
 */
package welvidex.com.sostraveller.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.InputStream;
import java.net.URL;

public class DownloadImage extends AsyncTask<String, Void, Bitmap> {
    ImageView bmImage;
    ProgressBar progressBar;

    public DownloadImage(ImageView icon, ProgressBar p) {
        bmImage = icon;
        progressBar = p;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        bmImage.setVisibility(View.GONE);
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        // Only the first argument is used, and any further URLs are ignored.
        String url = urls[0];
        Bitmap bitmap = null;
        // Any exception leaves the result null, so onPostExecute keeps the image hidden. The
        // stream is closed either way.
        try (InputStream in = new URL(url).openStream()) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        if (result != null) {
            bmImage.setImageBitmap(result);
            bmImage.setVisibility(View.VISIBLE);
        }
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }
}
