/*
 * Swaps the fragment in R.id.container in a single transaction with one of three animator pairs:
 * fade, slide in, or exit slide. Each public overload takes the tag either as a String or as a
 * string resource id resolved through activity.getString, and all of them delegate to
 * replaceFragmentAnimated.
 */
package welvidex.com.sostraveller.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;

import welvidex.com.sostraveller.R;

public class FragmentHelper {

    public static void replaceFragment(Activity activity, Fragment fragment, int tag) {
        replaceFragmentAnimated(activity, fragment, activity.getString(tag), R.animator.fade_in, R.animator.fade_out);
    }

    public static void replaceFragment(Activity activity, Fragment fragment, String tag) {
        replaceFragmentAnimated(activity, fragment, tag, R.animator.fade_in, R.animator.fade_out);
    }

    public static void replaceFragmentSlideIn(Activity activity, Fragment fragment, int tag) {
        replaceFragmentAnimated(activity, fragment, activity.getString(tag), R.animator.slide_in, R.animator.slide_out);
    }

    /**
     * FormPageFragment calls this overload with an empty tag when moving on to flight selection.
     */
    public static void replaceFragmentSlideIn(Activity activity, Fragment fragment, String tag) {
        replaceFragmentAnimated(activity, fragment, tag, R.animator.slide_in, R.animator.slide_out);
    }

    /**
     * This pair passes exit_slide_out as the entering animator and exit_slide_in as the exiting
     * one.
     */
    public static void replaceFragmentSlideOut(Activity activity, Fragment fragment, int tag) {
        replaceFragmentAnimated(activity, fragment, activity.getString(tag), R.animator.exit_slide_out, R.animator.exit_slide_in);
    }

    public static void replaceFragmentSlideOut(Activity activity, Fragment fragment, String tag) {
        replaceFragmentAnimated(activity, fragment, tag, R.animator.exit_slide_out, R.animator.exit_slide_in);
    }

    /**
     * Replaces whatever sits in R.id.container, under the tag and with the animators given.
     * commit() throws if called after the activity has saved its state.
     */
    private static void replaceFragmentAnimated(Activity activity, Fragment fragment, String tag, int animIn, int animOut) {
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        ft.setCustomAnimations(animIn, animOut);
        ft.replace(R.id.container, fragment, tag);
        ft.commit();
    }
}
