/*
 * Binds GenericResponse to a single UserRegistrationModel object as its payload type.
 */
package welvidex.com.sostraveller.api.typeresponse;

import welvidex.com.sostraveller.api.GenericResponse;
import welvidex.com.sostraveller.model.UserRegistrationModel;

public class UserRegistrationModelResponse extends GenericResponse<UserRegistrationModel> {
}
