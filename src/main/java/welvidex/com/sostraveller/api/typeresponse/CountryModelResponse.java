/*
 * Binds GenericResponse to a List of CountryModel objects as its payload type.
 */
package welvidex.com.sostraveller.api.typeresponse;

import java.util.List;

import welvidex.com.sostraveller.api.GenericResponse;
import welvidex.com.sostraveller.model.CountryModel;

public class CountryModelResponse extends GenericResponse<List<CountryModel>> {
}
