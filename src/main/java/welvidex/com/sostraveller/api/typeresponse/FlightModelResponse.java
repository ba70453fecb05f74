/*
 * Binds GenericResponse to an ArrayList of FlightModel objects as its payload type.
 */
package welvidex.com.sostraveller.api.typeresponse;

import java.util.ArrayList;

import welvidex.com.sostraveller.api.GenericResponse;
import welvidex.com.sostraveller.model.FlightModel;

public class FlightModelResponse extends GenericResponse<ArrayList<FlightModel>> {
}
