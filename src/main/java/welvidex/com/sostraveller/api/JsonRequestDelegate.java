package welvidex.com.sostraveller.api;

public interface JsonRequestDelegate {

    /**
     * Called on the main thread with the parsed reply, or with a failed one when the request did
     * not succeed.
     */
    void didCompleteRequest(JsonRequest request, GenericResponse response);
}
