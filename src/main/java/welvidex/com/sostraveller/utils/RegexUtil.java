/*
 * Checks that a phone string is 8 to 20 ASCII digits and nothing else: "12345678" passes and
 * "+3412345678" fails.
 */
package welvidex.com.sostraveller.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtil {

	public static String PHONE_REGEX = "^([0-9]{8,20})$";

	public static boolean validateNumber(String phone) {
		Pattern pattern = Pattern.compile(PHONE_REGEX);
		Matcher matcher = pattern.matcher(phone);
		return matcher.matches();
	}

}
