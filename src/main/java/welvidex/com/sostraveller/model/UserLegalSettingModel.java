/*
 * Holds one user's consent state for several legal policies as Integer flags, each paired with a
 * Date, plus a delete request and its scheduled date. A new instance starts with terms and
 * conditions at 1, every other flag at 0, and each policy date set to the moment of construction.
 * Values are read and written only through plain getters and setters, and nothing checks that a
 * flag stays 0 or 1 or that a date matches its flag.
 */
package welvidex.com.sostraveller.model;

import java.util.Date;

public class UserLegalSettingModel {

	/**
	 * The constructor overwrites these initializers, so changing a default here alone has no
	 * effect on new instances.
	 */
	private Integer termsAndConditions=0;
	private Date dateTermsAndConditions;
	private Integer privacyPolicy=0;
	private Date datePrivacyPolicy;
	private Integer thirdyPartPolicy=0;
	private Date dateThirdyPartPolicy;
	private Integer marketingPolicy=0;
	private Date dateMarketingPolicy;
	private Integer userMustReviewPolicy=0;
	private Integer deleteRequested=0;
	/**
	 * This is the only date the constructor does not set, so it stays null until setWillDeleteOn
	 * is called.
	 */
	private Date willDeleteOn;
	
	/**
	 * Each policy date gets its own new Date, so the dates may differ by a few milliseconds.
	 * deleteRequested is reset to 0 and willDeleteOn is left untouched.
	 */
	public UserLegalSettingModel() {
		termsAndConditions=1;
		dateTermsAndConditions=new Date();
		privacyPolicy=0;
		datePrivacyPolicy=new Date();
		thirdyPartPolicy=0;
		dateThirdyPartPolicy=new Date();
		marketingPolicy=0;
		dateMarketingPolicy=new Date();
		userMustReviewPolicy=0;
		deleteRequested=0;
	}

	public Integer getTermsAndConditions() {
		return termsAndConditions;
	}

	public void setTermsAndConditions(Integer termsAndConditions) {
		this.termsAndConditions = termsAndConditions;
	}

	public Date getDateTermsAndConditions() {
		return dateTermsAndConditions;
	}

	public void setDateTermsAndConditions(Date dateTermsAndConditions) {
		this.dateTermsAndConditions = dateTermsAndConditions;
	}

	public Integer getPrivacyPolicy() {
		return privacyPolicy;
	}

	public void setPrivacyPolicy(Integer privacyPolicy) {
		this.privacyPolicy = privacyPolicy;
	}

	public Date getDatePrivacyPolicy() {
		return datePrivacyPolicy;
	}

	public void setDatePrivacyPolicy(Date datePrivacyPolicy) {
		this.datePrivacyPolicy = datePrivacyPolicy;
	}

	public Integer getThirdyPartPolicy() {
		return thirdyPartPolicy;
	}

	public void setThirdyPartPolicy(Integer thirdyPartPolicy) {
		this.thirdyPartPolicy = thirdyPartPolicy;
	}

	public Date getDateThirdyPartPolicy() {
		return dateThirdyPartPolicy;
	}

	public void setDateThirdyPartPolicy(Date dateThirdyPartPolicy) {
		this.dateThirdyPartPolicy = dateThirdyPartPolicy;
	}

	public Integer getMarketingPolicy() {
		return marketingPolicy;
	}

	public void setMarketingPolicy(Integer marketingPolicy) {
		this.marketingPolicy = marketingPolicy;
	}

	public Date getDateMarketingPolicy() {
		return dateMarketingPolicy;
	}

	public void setDateMarketingPolicy(Date dateMarketingPolicy) {
		this.dateMarketingPolicy = dateMarketingPolicy;
	}

	public Integer getUserMustReviewPolicy() {
		return userMustReviewPolicy;
	}

	public void setUserMustReviewPolicy(Integer userMustReviewPolicy) {
		this.userMustReviewPolicy = userMustReviewPolicy;
	}

	public Integer getDeleteRequested() {
		return deleteRequested;
	}

	public void setDeleteRequested(Integer deleteRequested) {
		this.deleteRequested = deleteRequested;
	}

	public Date getWillDeleteOn() {
		return willDeleteOn;
	}

	public void setWillDeleteOn(Date willDeleteOn) {
		this.willDeleteOn = willDeleteOn;
	}

}
