package welvidex.com.sostraveller.api;

public class Enums {

    public enum HttpMethod {
        GET,
        POST
    }

    /**
     * How a consent switch is shown; the tablet configuration sends the ordinal.
     */
    public enum FieldState {
        VISIBLE,
        HIDDEN,
        PRECHECKED,
        REQUIRED,
        REQUIRED_PRECHECKED
    }
}
