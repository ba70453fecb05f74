/*
 * Holds one flight's data, which is either filled through setters or parsed by the String
 * constructor from one fixed-width text record. The no-arg constructor creates the departure
 * airport, arrival airport and airline sub-models, and the parsing constructor calls it first so
 * it can write codes, city and names into them. Parsing cuts the record into fixed column ranges
 * and trims each slice. It turns the departure and arrival text into Dates and the delay text into
 * minutes, and leaves fields it cannot parse at null or 0. UIFlightNumber and getSearchString
 * build display and search text from the parsed fields and the sub-models.
 */
package welvidex.com.sostraveller.model;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FlightModel {

	/**
	 * An Integer id kept apart from flightId below; the parsing constructor never sets it, so it
	 * stays null unless setIdFlight is called.
	 */
	private Integer idFlight;

	private String departure;

	private String arrival;

	/**
	 * A plain Date, unlike departingDate; the parsing constructor sets it only for a non-zero
	 * delay, as the scheduled local departure shifted back by that delay.
	 */
	private Date departureDate;

	/**
	 * Parsed from record columns 35 to 55 by the line constructor; arrivingDate below is a
	 * separate DateModel that the constructor leaves null.
	 */
	private Date arrivalDate;

	private String carrier;

	private String numberFlight;

	private Double mile;

	private AirportModel departureModel;

	private AirportModel arrivalModel;

	private AirlineModel carrierModel;

	private String logoAirline;

	private String status;

	/**
	 * Parsed from record columns 195 to 210; stays null when that slice is blank or is not a long.
	 */
	private Long flightId;

	private JsonObject flightStatus;

	private JsonObject flightTrack;

	private Integer flightOrder;

	private Integer connectionFlight;

	/**
	 * Starts at 0 here, and both constructors set 0 again; only setCharterFlight can change it,
	 * and it accepts null.
	 */
	private Integer charterFlight=0;

	private Integer active;

	private String statusDescription;

	private Boolean isCodeshare;

	private Date fsLastUpdate;

	private Date lastFlightInfoOn;

	private Date welcomeMessageOn;

	private String tailNumber;

	private EquipmentModel scheduledEquipment;

	private Integer sendSMS;

	private String boardingPassString;

	private String boardingPassBase64;

	private Integer fsAlertRuleId;

	private String passengerName;

	private String passengerSeat;

	private String passengerGroup;

	private String flightNote;

	// Check In at Airport
	private String checkInDesk;

	// DEPARTING
	private String departingGate;
	private String departingTerminal;
	/**
	 * Holds minutes; the line constructor stores the parsed delay text, or 0 when that text is not
	 * an int.
	 */
	private Integer departingDelay;
	
	// ARRIVING
	private String arrivingGate;
	private String arrivingTerminal;
	private Integer arrivingDelay;
	private String arrivingBaggageCarousel;
	
	private Integer calculatedDepartingGate;
	
	// Departing Date & Arriving Date
	private DateModel departingDate;
	private DateModel arrivingDate;
	
	// Boarding Time
	private DateModel checkinOpenOn;
	/**
	 * Like the other DateModel timing fields here, it is set only through its setter; neither
	 * constructor fills it, so it starts null.
	 */
	private DateModel checkinCloseOn;
	private DateModel boardingOpenOn;
	private DateModel boardingClosedOn;
	private DateModel gateOpenOn;
	private DateModel gateClosedOn;
	
	/**
	 * Creates the three sub-models so that later calls into them do not hit null; every other
	 * field keeps its default.
	 */
	public FlightModel(){
		departureModel = new AirportModel();
        arrivalModel = new AirportModel();
        carrierModel = new AirlineModel();
        charterFlight=0;
	}
	
	// Parses a fixed-width flight record
	public FlightModel(String line){
		// Must come first: it creates departureModel, arrivalModel and carrierModel, which the
		// setFs, setCity and setName calls below write into, and without it those calls would
		// throw NullPointerException.
		this();
		// A shared zero, used for charterFlight and as the delay fallback.
		Integer intero = 0;
		// The record must be at least 460 characters long, or a substring call throws
		// StringIndexOutOfBoundsException. Character 4 falls between the departure and arrival
		// slices and is never read, and trimming keeps padding spaces out of the fields.
		departure = line.substring(0,4).trim();
		arrival = line.substring(5,10).trim();
		String arrivalCountryCode = line.substring(10,15).trim();
		// Each date slice is 20 columns wide and is parsed later by inputFormat.
		String dataPartenza = line.substring(15,35).trim();
		String dataArrivo = line.substring(35,55).trim();
		String arrivalCity = line.substring(55,105).trim();
		carrier = line.substring(105,110).trim();
		numberFlight = line.substring(110,120).trim();
		String nameCarrierCompany = line.substring(120,170).trim();
		// These locals share names with fields and hide them, which is why the field writes near
		// the end go through this.
		String departingGate = line.substring(170,175).trim();
		String departingTerminal = line.substring(175,185).trim();
		String departingDelay = line.substring(185,190).trim();
		status = line.substring(190,195).trim();
		String idMap = line.substring(195,210).trim();
		// The last and widest slice, 250 columns, ending at 460.
		logoAirline = line.substring(210,460).trim();
		this.charterFlight=intero;
		// A blank or non-numeric id slice prints the stack trace and leaves flightId null, and
		// parsing goes on.
		try {
			flightId = Long.parseLong(idMap);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		departureModel.setFs(departure);
		arrivalModel.setFs(arrival);
		arrivalModel.setCountryCode(arrivalCountryCode);
		arrivalModel.setCity(arrivalCity);
		// Parses in the JVM's default time zone, so the result is stored only as the local date;
		// the dateUtc of departingDate stays null.
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		try {
			// departingDate is created before parsing, so it exists even when parsing fails, with
			// a null dateLocal.
			departingDate = new DateModel();
			departingDate.setDateLocal(inputFormat.parse(dataPartenza));
			// If the departure text fails to parse, this line and the delay block are skipped, so
			// arrivalDate and departureDate stay null; a ParseException here skips only the delay
			// block.
			arrivalDate = inputFormat.parse(dataArrivo);
			// departureDate is set only when the delay text is neither "0" nor blank; otherwise it
			// stays null. Any other value must parse as an int, since only ParseException is caught
			// around this call.
			if(!departingDelay.equals("0") && !departingDelay.isEmpty()){
				departureDate = new Date();
				Calendar calendar = Calendar.getInstance();
				// Parses the departure text again instead of reading departingDate, which gives a
				// separate Calendar to shift.
				calendar.setTime(inputFormat.parse(dataPartenza));
				// Subtracts the delay in minutes: a delay of 15 moves 10:30 to 10:15, and a
				// negative value such as -5 moves it later, to 10:35.
				calendar.add(Calendar.MINUTE, -Integer.parseInt(departingDelay));
				departureDate.setTime(calendar.getTimeInMillis());				
			}
		} catch (ParseException e) {
		}      
		// Runs whether or not the dates parsed.
		carrierModel.setFs(carrier);
		carrierModel.setName(nameCarrierCompany);

		this.departingGate = departingGate;
		this.departingTerminal = departingTerminal;
		try {
			// Falls back to 0 when the delay text is not an int, blank padding included.
			this.departingDelay = Integer.parseInt(departingDelay);
		} catch (NumberFormatException e) {
			this.departingDelay = intero;
		}
	}

	/**
	 * Joins carrier and flight number with no separator, so carrier XY and number 123 give XY123;
	 * a null part shows as the text null.
	 */
	public String UIFlightNumber(){
		return carrier + "" + numberFlight;
	}

	public String getSearchString(){
		// Joins the raw values with no separators, and each null value shows as the text null.
		// Throws NullPointerException if carrierModel, departureModel or arrivalModel was set to
		// null through its setter.
		return departure + arrival + carrierModel.getName() + UIFlightNumber() + departureModel.getCity() + departureModel.getCountryName() + arrivalModel.getCity() + arrivalModel.getCountryName();
	}

	public Integer getIdFlight() {
		return idFlight;
	}

	public void setIdFlight(Integer idFlight) {
		this.idFlight = idFlight;
	}

	public String getDeparture() {
		return departure;
	}

	public void setDeparture(String departure) {
		this.departure = departure;
	}

	public String getArrival() {
		return arrival;
	}

	public void setArrival(String arrival) {
		this.arrival = arrival;
	}

	public Date getDepartureDate() {
		return departureDate;
	}

	/**
	 * Stores the passed Date reference as it is, and the getter returns that same object, so
	 * changing it on either side changes this model.
	 */
	public void setDepartureDate(Date departureDate) {
		this.departureDate = departureDate;
	}

	public Date getArrivalDate() {
		return arrivalDate;
	}

	public void setArrivalDate(Date arrivalDate) {
		this.arrivalDate = arrivalDate;
	}

	public String getCarrier() {
		return carrier;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	public String getNumberFlight() {
		return numberFlight;
	}

	public void setNumberFlight(String numberFlight) {
		this.numberFlight = numberFlight;
	}

	public Double getMile() {
		return mile;
	}

	public void setMile(Double mile) {
		this.mile = mile;
	}

	public String getLogoAirline() {
		return logoAirline;
	}

	public void setLogoAirline(String logoAirline) {
		this.logoAirline = logoAirline;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Long getFlightId() {
		return flightId;
	}

	public void setFlightId(Long flightId) {
		this.flightId = flightId;
	}

	public AirportModel getDepartureModel() {
		return departureModel;
	}

	public void setDepartureModel(AirportModel departureModel) {
		this.departureModel = departureModel;
	}

	public AirportModel getArrivalModel() {
		return arrivalModel;
	}

	public void setArrivalModel(AirportModel arrivalModel) {
		this.arrivalModel = arrivalModel;
	}

	public AirlineModel getCarrierModel() {
		return carrierModel;
	}

	public void setCarrierModel(AirlineModel carrierModel) {
		this.carrierModel = carrierModel;
	}

	public JsonObject getFlightStatus() {
		return flightStatus;
	}

	public void setFlightStatus(JsonObject flightStatus) {
		this.flightStatus = flightStatus;
	}

	public JsonObject getFlightTrack() {
		return flightTrack;
	}

	public void setFlightTrack(JsonObject flightTrack) {
		this.flightTrack = flightTrack;
	}

	public Integer getFlightOrder() {
		return flightOrder;
	}

	public void setFlightOrder(Integer flightOrder) {
		this.flightOrder = flightOrder;
	}

	public Integer getConnectionFlight() {
		return connectionFlight;
	}

	public void setConnectionFlight(Integer connectionFlight) {
		this.connectionFlight = connectionFlight;
	}

	public Integer getActive() {
		return active;
	}

	public void setActive(Integer active) {
		this.active = active;
	}

	public String getStatusDescription() {
		return statusDescription;
	}

	public void setStatusDescription(String statusDescription) {
		this.statusDescription = statusDescription;
	}

	/**
	 * Returns the Boolean wrapper, which is null until setCodeshare is called.
	 */
	public Boolean getCodeshare() {
		return isCodeshare;
	}

	public void setCodeshare(Boolean isCodeshare) {
		this.isCodeshare = isCodeshare;
	}

	public Date getFsLastUpdate() {
		return fsLastUpdate;
	}

	public void setFsLastUpdate(Date fsLastUpdate) {
		this.fsLastUpdate = fsLastUpdate;
	}

	public Date getLastFlightInfoOn() {
		return lastFlightInfoOn;
	}

	public void setLastFlightInfoOn(Date lastFlightInfoOn) {
		this.lastFlightInfoOn = lastFlightInfoOn;
	}

	public Date getWelcomeMessageOn() {
		return welcomeMessageOn;
	}

	public void setWelcomeMessageOn(Date welcomeMessageOn) {
		this.welcomeMessageOn = welcomeMessageOn;
	}

	public String getTailNumber() {
		return tailNumber;
	}

	public void setTailNumber(String tailNumber) {
		this.tailNumber = tailNumber;
	}

	public EquipmentModel getScheduledEquipment() {
		return scheduledEquipment;
	}

	public void setScheduledEquipment(EquipmentModel scheduledEquipment) {
		this.scheduledEquipment = scheduledEquipment;
	}

	public Integer getSendSMS() {
		return sendSMS;
	}

	public void setSendSMS(Integer sendSMS) {
		this.sendSMS = sendSMS;
	}

	public String getBoardingPassString() {
		return boardingPassString;
	}

	public void setBoardingPassString(String boardingPassString) {
		this.boardingPassString = boardingPassString;
	}

	public String getBoardingPassBase64() {
		return boardingPassBase64;
	}

	public void setBoardingPassBase64(String boardingPassBase64) {
		this.boardingPassBase64 = boardingPassBase64;
	}

	public Integer getFsAlertRuleId() {
		return fsAlertRuleId;
	}

	public void setFsAlertRuleId(Integer fsAlertRuleId) {
		this.fsAlertRuleId = fsAlertRuleId;
	}

	public String getPassengerName() {
		return passengerName;
	}

	public void setPassengerName(String passengerName) {
		this.passengerName = passengerName;
	}

	public String getPassengerSeat() {
		return passengerSeat;
	}

	public void setPassengerSeat(String passengerSeat) {
		this.passengerSeat = passengerSeat;
	}

	public String getPassengerGroup() {
		return passengerGroup;
	}

	public void setPassengerGroup(String passengerGroup) {
		this.passengerGroup = passengerGroup;
	}

	public String getFlightNote() {
		return flightNote;
	}

	public void setFlightNote(String flightNote) {
		this.flightNote = flightNote;
	}

	public String getCheckInDesk() {
		return checkInDesk;
	}

	public void setCheckInDesk(String checkInDesk) {
		this.checkInDesk = checkInDesk;
	}

	public String getDepartingGate() {
		return departingGate;
	}

	public void setDepartingGate(String departingGate) {
		this.departingGate = departingGate;
	}

	public String getDepartingTerminal() {
		return departingTerminal;
	}

	public void setDepartingTerminal(String departingTerminal) {
		this.departingTerminal = departingTerminal;
	}

	public Integer getDepartingDelay() {
		return departingDelay;
	}

	/**
	 * Accepts null, unlike the parsing constructor, which always leaves an int here.
	 */
	public void setDepartingDelay(Integer departingDelay) {
		this.departingDelay = departingDelay;
	}

	public String getArrivingGate() {
		return arrivingGate;
	}

	public void setArrivingGate(String arrivingGate) {
		this.arrivingGate = arrivingGate;
	}

	public String getArrivingTerminal() {
		return arrivingTerminal;
	}

	public void setArrivingTerminal(String arrivingTerminal) {
		this.arrivingTerminal = arrivingTerminal;
	}

	public Integer getArrivingDelay() {
		return arrivingDelay;
	}

	public void setArrivingDelay(Integer arrivingDelay) {
		this.arrivingDelay = arrivingDelay;
	}

	public Integer getCalculatedDepartingGate() {
		return calculatedDepartingGate;
	}

	public void setCalculatedDepartingGate(Integer calculatedDepartingGate) {
		this.calculatedDepartingGate = calculatedDepartingGate;
	}

	public DateModel getDepartingDate() {
		return departingDate;
	}

	/**
	 * Replaces the DateModel the line constructor created, so later changes to the old instance no
	 * longer reach this flight.
	 */
	public void setDepartingDate(DateModel departingDate) {
		this.departingDate = departingDate;
	}

	public DateModel getArrivingDate() {
		return arrivingDate;
	}

	public void setArrivingDate(DateModel arrivingDate) {
		this.arrivingDate = arrivingDate;
	}

	public String getArrivingBaggageCarousel() {
		return arrivingBaggageCarousel;
	}

	public void setArrivingBaggageCarousel(String arrivingBaggageCarousel) {
		this.arrivingBaggageCarousel = arrivingBaggageCarousel;
	}

	public DateModel getCheckinOpenOn() {
		return checkinOpenOn;
	}

	public void setCheckinOpenOn(DateModel checkinOpenOn) {
		this.checkinOpenOn = checkinOpenOn;
	}

	public DateModel getCheckinCloseOn() {
		return checkinCloseOn;
	}

	public void setCheckinCloseOn(DateModel checkinCloseOn) {
		this.checkinCloseOn = checkinCloseOn;
	}

	public DateModel getBoardingOpenOn() {
		return boardingOpenOn;
	}

	public void setBoardingOpenOn(DateModel boardingOpenOn) {
		this.boardingOpenOn = boardingOpenOn;
	}

	public DateModel getBoardingClosedOn() {
		return boardingClosedOn;
	}

	public void setBoardingClosedOn(DateModel boardingClosedOn) {
		this.boardingClosedOn = boardingClosedOn;
	}

	public DateModel getGateOpenOn() {
		return gateOpenOn;
	}

	public void setGateOpenOn(DateModel gateOpenOn) {
		this.gateOpenOn = gateOpenOn;
	}

	public DateModel getGateClosedOn() {
		return gateClosedOn;
	}

	public void setGateClosedOn(DateModel gateClosedOn) {
		this.gateClosedOn = gateClosedOn;
	}

	public Integer getCharterFlight() {
		return charterFlight;
	}

	public void setCharterFlight(Integer charterFlight) {
		this.charterFlight = charterFlight;
	}

}
