/*
 * Static UI helpers for rounded background drawables, character removal, e-mail checks, underlined
 * text and country lookups through the application's countries map. The two getRoundedBackground
 * overloads differ only in taking a hex string or an already resolved color int.
 */
package welvidex.com.sostraveller.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Patterns;

public class GUIHelper {

	public static final String GRAY_BACKGROUND="#f2f2f2";

	/**
	 * Fetched once when the class loads, so the country lookups below all use that application
	 * instance.
	 */
	private static final SosTravellerApp app=SosTravellerApp.getInstance();

	public static Drawable getRoundedBackground(String color, Context activity){
		GradientDrawable drawable= new GradientDrawable();
		try {
			// An unparseable string is logged, and the drawable is returned without the color set.
			drawable.setColor(Color.parseColor(color));
		}catch (Exception e){
			e.printStackTrace();
		}

		final float scale = activity.getResources().getDisplayMetrics().density;
		// Converts 35 dp to pixels with rounding: at density 2.0 this gives 70.5, which the cast
		// truncates to 70.
		int pixels = (int) (35 * scale + 0.5f);

		drawable.setCornerRadius(pixels);
	
		return drawable;
	}

	/**
	 * For "a-b-c" with '-' this returns "abc".
	 */
	public static String removeCharFromString(String string, char toRemove){
		int i=0;
		while(i<string.length()){
			if(string.charAt(i)==toRemove){
				// stay on the same index: the next char has shifted into it
				string=string.substring(0, i)+string.substring(i+1);
				continue;
			}
			i++;
		}
		return string;
	}

	public static boolean isValidEmail(CharSequence target) {
		if (TextUtils.isEmpty(target)) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

	public static Drawable getRoundedBackground(int resourceColor, Context activity){
		GradientDrawable drawable= new GradientDrawable();
		try {
			drawable.setColor(resourceColor);
		}catch (Exception e){
			e.printStackTrace();
		}

		final float scale = activity.getResources().getDisplayMetrics().density;
		int pixels = (int) (35 * scale + 0.5f);

		drawable.setCornerRadius(pixels);

		return drawable;
	}

	public static SpannableString underlineText (String text){
    		if(text != null && !text.isEmpty()){
      			SpannableString spanString = new SpannableString(text);
      			spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
      			return spanString;
    		}
    		return new SpannableString(text);
	}

	/**
	 * Any exception during the lookup makes this return null, not only a null code.
	 */
	public static String loadCountryName(String abr){
		if(abr==null) return null;
		try{
			return app.getCountriesMap().get(abr).getName();
		}catch(Exception ex){
			return null;
		}
	}

	public static String imageUrlForCountry(String abr){
		if(abr==null) return null;
		try{
			return app.getCountriesMap().get(abr).getImageUrl();
		}catch(Exception ex){
			return null;
		}
	}
}
