/*
 * Handles an uncaught exception by scheduling MainActivity to start again, then finishing the
 * given activity and ending the process with status 2. The restart is a one-shot PendingIntent
 * that AlarmManager fires 100 ms later, carrying the boolean extra "crash" set to true.
 */
package welvidex.com.sostraveller.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import welvidex.com.sostraveller.activity.MainActivity;

public class MyCrashHandler implements
        Thread.UncaughtExceptionHandler {

    private Activity activity;

    public MyCrashHandler(Activity act) {
        activity = act;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("crash", true);
        // These flags start MainActivity in a new task and clear whatever that task already held.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(SosTravellerApp.getInstance().getBaseContext(), 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        // restart MainActivity shortly after the process is killed
        AlarmManager mgr = (AlarmManager) SosTravellerApp.getInstance().getBaseContext()
                .getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100,
                pendingIntent);
        activity.finish();
        System.exit(2);
    }
}
