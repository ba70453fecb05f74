/*
 * Carries the data gathered for one traveller registration: identity and document details, contact
 * phone and e-mail, flights, survey answers, marketing flags and a nested legal settings object.
 * Construction gives each instance a new random UUID string and a default UserLegalSettingModel,
 * so those two are non-null from the start while most other fields stay null until set. The
 * accessors are plain field reads and writes with no validation. Both list getters hand back the
 * stored list itself, so callers that add to it change this object.
 */
package welvidex.com.sostraveller.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class UserRegistrationModel extends GenericModel {


	private Date returnDate;
	private String deparutureAirportCode;
	private String commercialNameMachine;
	private String name;
	private String surname;
	/**
	 * selectedFlight and finalDestinationFlight are separate references and are not kept in step
	 * with the flights list.
	 */
	private FlightModel selectedFlight;
	private FlightModel finalDestinationFlight;

	private Integer numOfBag;
	private String userEmail;
	private String userPhone;
	private String userPhoneCountry;
	private String userPhoneDialCode;
	private String uuid;
	/**
	 * checkSocialCondition and its date are set independently, and setting one does not update the
	 * other.
	 */
	private Integer checkSocialCondition;
	private Date checkSocialConditionDate;
	private Integer checkCommercialCondition;
	/**
	 * Starts as an empty ArrayList so getFlights can be added to without a null check, unless
	 * setFlights later stores null.
	 */
	private List<FlightModel> flights=new ArrayList<FlightModel>();
	private Integer imaQuote;
	private Integer ratingSurveyOperator;
	private String commentSurveyOperator;
	private String userLanguage;

	private String fullName;
	private String documentNumber;
	private String documentType;
	private Date birthday;
	
	/**
	 * Both start at 0 rather than null, unlike the other Integer fields, so unboxing them to int
	 * on a fresh object does not throw.
	 */
	private Integer twCheckSocial=0;
	private Integer twCheckNewsletter=0;
	
	/**
	 * The constructor creates this with terms and conditions at 1 and the other policies at 0.
	 * setLegalSettings can replace it, including with null.
	 */
	private UserLegalSettingModel legalSettings;

	/**
	 * Has no initializer, so getPlatinumCodes returns null until setPlatinumCodes is called.
	 */
	private List<String> platinumCodes;
	
	/**
	 * Each construction yields a different UUID, so two models built for the same user share an
	 * identifier only if setUuid copies one over.
	 */
	public UserRegistrationModel() {
		uuid = UUID.randomUUID().toString();
		legalSettings=new UserLegalSettingModel();
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserPhoneCountry() {
		return userPhoneCountry;
	}

	public void setUserPhoneCountry(String userPhoneCountry) {
		this.userPhoneCountry = userPhoneCountry;
	}

	public String getUserPhoneDialCode() {
		return userPhoneDialCode;
	}

	public void setUserPhoneDialCode(String userPhoneDialCode) {
		this.userPhoneDialCode = userPhoneDialCode;
	}

	public String getUuid() {
		return uuid;
	}

	/**
	 * Replaces the generated identifier, and nothing checks the new value's format.
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getUserLanguage() {
		return userLanguage;
	}

	public void setUserLanguage(String userLanguage) {
		this.userLanguage = userLanguage;
	}

	public String getDeparutureAirportCode() {
		return deparutureAirportCode;
	}

	public void setDeparutureAirportCode(String deparutureAirportCode) {
		this.deparutureAirportCode = deparutureAirportCode;
	}

	public String getCommercialNameMachine() {
		return commercialNameMachine;
	}

	public void setCommercialNameMachine(String commercialNameMachine) {
		this.commercialNameMachine = commercialNameMachine;
	}

	public Integer getNumOfBag() {
		return numOfBag;
	}

	public void setNumOfBag(Integer numOfBag) {
		this.numOfBag = numOfBag;
	}

	public Integer getCheckCommercialCondition() {
		return checkCommercialCondition;
	}

	public void setCheckCommercialCondition(Integer checkCommercialCondition) {
		this.checkCommercialCondition = checkCommercialCondition;
	}

	public Integer getCheckSocialCondition() {
		return checkSocialCondition;
	}

	public void setCheckSocialCondition(Integer checkSocialCondition) {
		this.checkSocialCondition = checkSocialCondition;
	}

	public Integer getImaQuote() {
		return imaQuote;
	}

	public void setImaQuote(Integer imaQuote) {
		this.imaQuote = imaQuote;
	}

	public Date getReturnDate() {
		return returnDate;
	}

	public void setReturnDate(Date returnDate) {
		this.returnDate = returnDate;
	}

	public List<FlightModel> getFlights() {
		return flights;
	}

	/**
	 * Stores the caller's list directly, so later changes to that list show up here.
	 */
	public void setFlights(List<FlightModel> flights) {
		this.flights = flights;
	}

	public FlightModel getSelectedFlight() {
		return selectedFlight;
	}

	public void setSelectedFlight(FlightModel selectedFlight) {
		this.selectedFlight = selectedFlight;
	}

	public FlightModel getFinalDestinationFlight() {
		return finalDestinationFlight;
	}

	public void setFinalDestinationFlight(FlightModel finalDestinationFlight) {
		this.finalDestinationFlight = finalDestinationFlight;
	}

	public Integer getRatingSurveyOperator() {
		return ratingSurveyOperator;
	}

	public void setRatingSurveyOperator(Integer ratingSurveyOperator) {
		this.ratingSurveyOperator = ratingSurveyOperator;
	}

	public String getCommentSurveyOperator() {
		return commentSurveyOperator;
	}

	public void setCommentSurveyOperator(String commentSurveyOperator) {
		this.commentSurveyOperator = commentSurveyOperator;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getDocumentType() {
		return documentType;
	}

	public void setDocumentType(String documentType) {
		this.documentType = documentType;
	}

	public String getDocumentNumber() {
		return documentNumber;
	}

	public void setDocumentNumber(String documentNumber) {
		this.documentNumber = documentNumber;
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public Date getCheckSocialConditionDate() {
		return checkSocialConditionDate;
	}

	public void setCheckSocialConditionDate(Date checkSocialConditionDate) {
		this.checkSocialConditionDate = checkSocialConditionDate;
	}

	public List<String> getPlatinumCodes() {
		return platinumCodes;
	}

	public void setPlatinumCodes(List<String> platinumCodes) {
		this.platinumCodes = platinumCodes;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public Integer getTwCheckSocial() {
		return twCheckSocial;
	}

	public void setTwCheckSocial(Integer twCheckSocial) {
		this.twCheckSocial = twCheckSocial;
	}

	public Integer getTwCheckNewsletter() {
		return twCheckNewsletter;
	}

	public void setTwCheckNewsletter(Integer twCheckNewsletter) {
		this.twCheckNewsletter = twCheckNewsletter;
	}

	/**
	 * Returns the nested object itself, so setting its fields changes this registration's legal
	 * state.
	 */
	public UserLegalSettingModel getLegalSettings() {
		return legalSettings;
	}

	public void setLegalSettings(UserLegalSettingModel legalSettings) {
		this.legalSettings = legalSettings;
	}

}
