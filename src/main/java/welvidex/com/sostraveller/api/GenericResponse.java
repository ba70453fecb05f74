package welvidex.com.sostraveller.api;

/**
 * The backend's reply: a success flag, a message and the payload.
 */
public class GenericResponse<T> {

    private Boolean success;
    private String message;
    private T response;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getResponse() {
        return response;
    }
}
