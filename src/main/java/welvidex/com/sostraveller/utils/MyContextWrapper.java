/*
 * Builds a Context whose resources resolve against a given Locale and wraps it in a plain
 * ContextWrapper. Both branches set the locale and create a configuration context. From Android N
 * on, the locale list is also set on the configuration and made the process default.
 */
package welvidex.com.sostraveller.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public class MyContextWrapper extends ContextWrapper {

    public MyContextWrapper(Context base) {
        super(base);
    }

    @SuppressWarnings("deprecation")
    public static ContextWrapper wrap(Context context, Locale newLocale) {
        Context ctx = context;
        Resources res = ctx.getResources();
        Configuration configuration = res.getConfiguration();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(newLocale);

            LocaleList localeList = new LocaleList(newLocale);
            // LocaleList.setDefault changes the default for the whole process, not only for the
            // returned context.
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);

            ctx = context.createConfigurationContext(configuration);

        }else {
            configuration.setLocale(newLocale);
            ctx = context.createConfigurationContext(configuration);

        }

        return new ContextWrapper(ctx);
    }
}
