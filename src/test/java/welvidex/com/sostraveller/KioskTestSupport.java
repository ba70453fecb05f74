package welvidex.com.sostraveller;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import backendstub.BackendStub;
import welvidex.com.sostraveller.activity.MainActivity;
import welvidex.com.sostraveller.api.JsonRequest;
import welvidex.com.sostraveller.utils.SosTravellerApp;

/**
 * Starts the stub backend for a test class and points the app at it before the Application is
 * created; drives the main looper while requests run on their background threads.
 */
public abstract class KioskTestSupport {

    /** The kiosk's tablet screen, as Robolectric qualifiers. */
    protected static final String TABLET = "w1280dp-h800dp-land";

    protected static BackendStub backend;

    @BeforeClass
    public static void startBackend() {
        backend = BackendStub.start(0);
        System.setProperty(JsonRequest.BACKEND_PROPERTY, backend.url());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty(JsonRequest.BACKEND_PROPERTY);
    }

    protected static SosTravellerApp app() {
        return SosTravellerApp.getInstance();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the static bundle that the app loads at start. */
    protected static void awaitStaticBundle() {
        await(() -> !app().getCountries().isEmpty() && !app().getAirlines().isEmpty() && !app().getAirports().isEmpty());
    }

    /**
     * Starts MainActivity as the launcher does. MainActivity installs its crash handler as the
     * JVM's default handler, which would end the test JVM: it is taken off again.
     */
    protected static MainActivity startMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Thread.setDefaultUncaughtExceptionHandler(null);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    protected static Fragment current(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    protected static <T extends View> T view(MainActivity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Taps the middle of a dialog's view as a finger would, through the dialog's window: a view
     * laid out with no size or outside the window can't be hit.
     */
    protected static void tap(Dialog dialog, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        View target = dialog.findViewById(id);
        View window = dialog.getWindow().getDecorView();
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        assertTrue("not shown whole: " + target, target.getWidth() > 0 && target.getHeight() > 0
                && at[0] >= 0 && at[1] >= 0 && at[0] + target.getWidth() <= window.getWidth() && at[1] + target.getHeight() <= window.getHeight());
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view and lets the main looper run what the tap posted. */
    protected static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
