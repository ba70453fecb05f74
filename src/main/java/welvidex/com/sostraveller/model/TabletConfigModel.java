/*
 * Holds a tablet's configuration as plain fields, each read and written only through its own
 * getter and setter, with no checks or conversion. It extends GenericModel but overrides none of
 * its methods, so getTitle, getImage and the others still return null for this type. String fields
 * carry codes, text and patterns such as regexCpf and regexPassport as given. Integer fields hold
 * numeric flags and stay null until set. No method reads one field to compute another, so the
 * setters can be called in any order.
 */
package welvidex.com.sostraveller.model;

public class TabletConfigModel extends GenericModel {

    /**
     * Stored as given; nothing here checks that it is a well-formed URL.
     */
    private String urlFs;

    private String terminal;

    private String airportCode;

    /**
     * Identification values are kept as Strings, so leading zeros and letters survive unchanged.
     */
    private String imei;

    private String commercialNameMachine;

    private String uuid;

    /**
     * The Integer flags from here on are boxed, so null is distinct from 0, and unboxing one into
     * an int before it is set throws NullPointerException.
     */
    private Integer registerWithPhone;

    private Integer registerWithMail;

    private Integer commercialChecked;

    private Integer privacyChecked;

    private Integer socialChecked;

    private Integer imaVisibility;

    private Integer imaChecked;

    /**
     * A single String; nothing here splits it, so any separator format is left to the code that
     * reads it.
     */
    private String languagesList;

    private Integer generateLeadPhone;

    private Integer generateLeadMail;

    private String rilSerialNumber;

    private Integer exportToDataManager;

    private String defaultPrefixFlag;

    private Integer viewRatePage;

    private Integer viewFormPage;

    private Integer formVoliCharter;

    private Integer viewPromoPage;

    private Integer socialVisibility;
    
    private Integer workflowPlatinum;
    
    private String webUrlSocialCondition;
    
    /**
     * Linked to webUrlSocialCondition only by name; the class does not tie the two together.
     */
    private String socialConditionLanguagesAvailable;
    
    /**
     * Kept as pattern text and not compiled here, so a malformed pattern shows up only where a
     * caller compiles it.
     */
    private String regexCpf;

    private String regexPassport;

    private Integer twCheckSocial;

    private Integer twCheckNewsletter;

    private Integer sosCheckPrivacy;

    private Integer sosCheckPartners;

    private Integer sosCheckNewsletter;

    private Integer sosCheckTC;

    
    /**
     * Stored as plain text; nothing here encodes or renders it.
     */
    private String bodyQrCode;

    /**
     * The last field; it has no default, so it is null until setEnableSettings runs.
     */
    private Integer enableSettings;
    
    // ---------- Getter / Setter ----------
    
    
	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getAirportCode() {
		return airportCode;
	}

	public void setAirportCode(String airportCode) {
		this.airportCode = airportCode;
	}

	public String getTerminal() {
		return terminal;
	}

	public void setTerminal(String terminal) {
		this.terminal = terminal;
	}

	public String getCommercialNameMachine() {
		return commercialNameMachine;
	}

	public void setCommercialNameMachine(String commercialNameMachine) {
		this.commercialNameMachine = commercialNameMachine;
	}

	public String getUrlFs() {
		return urlFs;
	}

	public void setUrlFs(String urlFs) {
		this.urlFs = urlFs;
	}

	public Integer getRegisterWithPhone() {
		return registerWithPhone;
	}

	public void setRegisterWithPhone(Integer registerWithPhone) {
		this.registerWithPhone = registerWithPhone;
	}

	public Integer getRegisterWithMail() {
		return registerWithMail;
	}

	public void setRegisterWithMail(Integer registerWithMail) {
		this.registerWithMail = registerWithMail;
	}

	public Integer getCommercialChecked() {
		return commercialChecked;
	}

	public void setCommercialChecked(Integer commercialChecked) {
		this.commercialChecked = commercialChecked;
	}

	public Integer getPrivacyChecked() {
		return privacyChecked;
	}

	public void setPrivacyChecked(Integer privacyChecked) {
		this.privacyChecked = privacyChecked;
	}

	public Integer getSocialChecked() {
		return socialChecked;
	}

	public void setSocialChecked(Integer socialChecked) {
		this.socialChecked = socialChecked;
	}

	/**
	 * @return the imaVisibility
	 */
	public Integer getImaVisibility() {
		return imaVisibility;
	}

	/**
	 * @param imaVisibility the imaVisibility to set
	 */
	public void setImaVisibility(Integer imaVisibility) {
		this.imaVisibility = imaVisibility;
	}

	/**
	 * @return the imaChecked
	 */
	public Integer getImaChecked() {
		return imaChecked;
	}

	/**
	 * @param imaChecked the imaChecked to set
	 */
	public void setImaChecked(Integer imaChecked) {
		this.imaChecked = imaChecked;
	}

	public String getLanguagesList() {
		return languagesList;
	}

	/**
	 * Replaces the whole string; nothing merges it with an earlier value.
	 */
	public void setLanguagesList(String languagesList) {
		this.languagesList = languagesList;
	}

	public Integer getGenerateLeadPhone() {
		return generateLeadPhone;
	}

	public void setGenerateLeadPhone(Integer generateLeadPhone) {
		this.generateLeadPhone = generateLeadPhone;
	}

	public Integer getGenerateLeadMail() {
		return generateLeadMail;
	}

	public void setGenerateLeadMail(Integer generateLeadMail) {
		this.generateLeadMail = generateLeadMail;
	}

	public String getRilSerialNumber() {
		return rilSerialNumber;
	}

	public void setRilSerialNumber(String rilSerialNumber) {
		this.rilSerialNumber = rilSerialNumber;
	}

	public Integer getExportToDataManager() {
		return exportToDataManager;
	}

	public void setExportToDataManager(Integer exportToDataManager) {
		this.exportToDataManager = exportToDataManager;
	}

	public String getDefaultPrefixFlag() {
		return defaultPrefixFlag;
	}

	public void setDefaultPrefixFlag(String defaultPrefixFlag) {
		this.defaultPrefixFlag = defaultPrefixFlag;
	}

	public Integer getViewRatePage() {
		return viewRatePage;
	}

	public void setViewRatePage(Integer viewRatePage) {
		this.viewRatePage = viewRatePage;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public Integer getViewFormPage() {
		return viewFormPage;
	}

	public void setViewFormPage(Integer viewFormPage) {
		this.viewFormPage = viewFormPage;
	}

	public Integer getSocialVisibility() {
		return socialVisibility;
	}

	public void setSocialVisibility(Integer socialVisibility) {
		this.socialVisibility = socialVisibility;
	}

	public Integer getWorkflowPlatinum() {
		return workflowPlatinum;
	}

	public void setWorkflowPlatinum(Integer workflowPlatinum) {
		this.workflowPlatinum = workflowPlatinum;
	}

	public String getWebUrlSocialCondition() {
		return webUrlSocialCondition;
	}

	public void setWebUrlSocialCondition(String webUrlSocialCondition) {
		this.webUrlSocialCondition = webUrlSocialCondition;
	}

	public String getSocialConditionLanguagesAvailable() {
		return socialConditionLanguagesAvailable;
	}

	public void setSocialConditionLanguagesAvailable(String socialConditionLanguagesAvailable) {
		this.socialConditionLanguagesAvailable = socialConditionLanguagesAvailable;
	}

	public String getRegexCpf() {
		return regexCpf;
	}

	/**
	 * Accepts null or an empty string without any check.
	 */
	public void setRegexCpf(String regexCpf) {
		this.regexCpf = regexCpf;
	}

	public String getRegexPassport() {
		return regexPassport;
	}

	public void setRegexPassport(String regexPassport) {
		this.regexPassport = regexPassport;
	}

	public Integer getFormVoliCharter() {
		return formVoliCharter;
	}

	public void setFormVoliCharter(Integer formVoliCharter) {
		this.formVoliCharter = formVoliCharter;
	}

	public String getBodyQrCode() {
		return bodyQrCode;
	}

	public void setBodyQrCode(String bodyQrCode) {
		this.bodyQrCode = bodyQrCode;
	}

	/**
	 * The setter comes before the getter here, unlike the other pairs; the order has no effect on
	 * behaviour.
	 */
	public void setViewPromoPage(Integer viewPromoPage) {
		this.viewPromoPage = viewPromoPage;
	}

	public Integer getViewPromoPage() {
		return viewPromoPage;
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

	public Integer getSosCheckPrivacy() {
		return sosCheckPrivacy;
	}

	public void setSosCheckPrivacy(Integer sosCheckPrivacy) {
		this.sosCheckPrivacy = sosCheckPrivacy;
	}

	public Integer getSosCheckPartners() {
		return sosCheckPartners;
	}

	public void setSosCheckPartners(Integer sosCheckPartners) {
		this.sosCheckPartners = sosCheckPartners;
	}

	public Integer getSosCheckNewsletter() {
		return sosCheckNewsletter;
	}

	public void setSosCheckNewsletter(Integer sosCheckNewsletter) {
		this.sosCheckNewsletter = sosCheckNewsletter;
	}

	public Integer getSosCheckTC() {
		return sosCheckTC;
	}

	public void setSosCheckTC(Integer sosCheckTC) {
		this.sosCheckTC = sosCheckTC;
	}

	public Integer getEnableSettings() {
		return enableSettings;
	}

	/**
	 * Like every setter here, it accepts null and returns void, so calls cannot be chained.
	 */
	public void setEnableSettings(Integer enableSettings) {
		this.enableSettings = enableSettings;
	}
}
