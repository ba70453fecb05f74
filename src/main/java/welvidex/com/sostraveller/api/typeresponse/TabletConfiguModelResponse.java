/*
 * Binds GenericResponse to a single TabletConfigModel object as its payload type.
 */
package welvidex.com.sostraveller.api.typeresponse;

import welvidex.com.sostraveller.api.GenericResponse;
import welvidex.com.sostraveller.model.TabletConfigModel;

public class TabletConfiguModelResponse extends GenericResponse<TabletConfigModel> {
}
