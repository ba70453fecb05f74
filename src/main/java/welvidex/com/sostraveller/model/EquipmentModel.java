package welvidex.com.sostraveller.model;

/**
 * The aircraft type of a flight's schedule, as the backend sends it.
 */
public class EquipmentModel {
}
