/*
 * Typed response wrapper whose GenericResponse payload is an ArrayList of AirlineModel entries.
 */
package welvidex.com.sostraveller.api.typeresponse;

import java.util.ArrayList;

import welvidex.com.sostraveller.api.GenericResponse;
import welvidex.com.sostraveller.model.AirlineModel;

public class AirlineModelResponse extends GenericResponse<ArrayList<AirlineModel>> {
}
