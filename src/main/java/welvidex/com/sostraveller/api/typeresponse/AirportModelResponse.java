/*
 * Binds GenericResponse to a List of AirportModel objects as its payload type.
 */
package welvidex.com.sostraveller.api.typeresponse;

import java.util.List;

import welvidex.com.sostraveller.api.GenericResponse;
import welvidex.com.sostraveller.model.AirportModel;

public class AirportModelResponse extends GenericResponse<List<AirportModel>> {
}
