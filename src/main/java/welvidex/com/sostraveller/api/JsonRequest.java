package welvidex.com.sostraveller.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends one JSON request to the backend on a background thread and hands the parsed reply to the
 * delegate on the main thread. Its parameter type is Object so that callers holding it as a raw type
 * can execute it too. GET sends no body; POST sends the body object as JSON. The key
 * argument is accepted for the callers' sake; this backend reads no key.
 */
public class JsonRequest<T extends GenericResponse> extends AsyncTask<Object, Void, T> {

    /**
     * When this system property is set (for example "http://127.0.0.1:8089"), it replaces the
     * scheme and host of every URL, so runs and tests reach a backend on this machine.
     */
    public static final String BACKEND_PROPERTY = "sostraveller.backend";

    private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();

    private final JsonRequestDelegate delegate;
    private final Context context;
    private final String url;
    private final Enums.HttpMethod method;
    private final boolean showProgress;
    private final Class<? extends GenericResponse> responseClass;
    private final Object body;
    private String detailString;
    private ProgressDialog progressDialog;

    public JsonRequest(JsonRequestDelegate delegate, Context context, String key, String url, Enums.HttpMethod method,
                       boolean showProgress, Class<? extends GenericResponse> responseClass, Object body) {
        this.delegate = delegate;
        this.context = context;
        this.url = url;
        this.method = method;
        this.showProgress = showProgress;
        this.responseClass = responseClass;
        this.body = body;
    }

    public JsonRequest(JsonRequestDelegate delegate, Context context, String key, String url, Enums.HttpMethod method,
                       boolean showProgress) {
        this(delegate, context, key, url, method, showProgress, GenericResponse.class, null);
    }

    public void setDetailString(String detailString) {
        this.detailString = detailString;
    }

    @Override
    protected void onPreExecute() {
        if (showProgress && context instanceof Activity && !((Activity) context).isFinishing()) {
            progressDialog = ProgressDialog.show(context, null, detailString);
        }
    }

    @Override
    protected T doInBackground(Object... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(backendUrl(url)).openConnection();
            connection.setRequestMethod(method.name());
            connection.setRequestProperty("Accept", "application/json");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (method == Enums.HttpMethod.POST) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                return failure("HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                T response = (T) GSON.fromJson(read(in), responseClass);
                return response != null ? response : failure("Empty response");
            }
        } catch (Exception e) {
            return failure(e.toString());
        }
    }

    @Override
    protected void onPostExecute(T response) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (delegate != null) {
            delegate.didCompleteRequest(this, response);
        }
    }

    static String backendUrl(String url) {
        String backend = System.getProperty(BACKEND_PROPERTY);
        if (backend == null || backend.isEmpty()) {
            return url;
        }
        // The path starts at the first slash after "scheme://host".
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return backend + (path < 0 ? "" : url.substring(path));
    }

    private T failure(String message) {
        T response;
        try {
            response = (T) responseClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            response = (T) new GenericResponse();
        }
        response.setSuccess(false);
        response.setMessage(message);
        return response;
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
