/*
 * A base model type whose seven methods, getObjectFromString included, all return null for any
 * input, so a subclass that does not override one gets null from it.
 */
package welvidex.com.sostraveller.model;

import java.security.InvalidParameterException;

public class GenericModel {
	
	public String getTitle() {
		new InvalidParameterException();
		return null;
	}

	public String getTitleRight() {
		new InvalidParameterException();
		return null;
	}
	
	public String getOverDescription() {
		new InvalidParameterException();
		return null;
	}
	
	public String getUnderDescription() {
		new InvalidParameterException();
		return null;
	}

	public String getSearchParameter() {
		new InvalidParameterException();
		return null;
	}
	
	public GenericModel getObjectFromString(String t){
		new InvalidParameterException();
		return null;
	}
	public String getImage() {
		new InvalidParameterException();
		return null;
	}

}
