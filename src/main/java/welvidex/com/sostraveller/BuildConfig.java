package welvidex.com.sostraveller;

public final class BuildConfig {
    public static final String APPLICATION_ID = "welvidex.com.sostraveller";
    public static final String BASE_URL = "https://api.luggage-app.example/ApiWelviDex-web";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 55;
    public static final String VERSION_NAME = "2.2.5";
}
