/*
 * Makes the example app bind to an in-process relay under Robolectric and lets tests wait for
 * asynchronous work. onCreate creates the relay service, registers its binder for the component
 * SelteNia binds to, and then lets the normal start run. runUntil pumps the main looper until a
 * test's condition holds.
 */
package io.seltenia.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import io.seltenia.SelteNia;
import io.seltenia.tmt.TMTRelayService;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * The example app as Robolectric starts it: the host's part, the TMT relay stand-in, is registered
 * for binding before the app starts.
 */
public class TestExampleApplication extends ExampleApplication {

    /**
     * The JVM's default uncaught-exception handler, from before any start registered the app's.
     */
    public static final Thread.UncaughtExceptionHandler JVM_EXCEPTION_HANDLER =
            Thread.getDefaultUncaughtExceptionHandler();

    private TMTRelayService mRelay;

    @Override
    public void onCreate() {
        mRelay = Robolectric.setupService(TMTRelayService.class);
        // The component pairs SelteNia's TMT package with the relay's class name, so Robolectric
        // answers that binding with the relay's binder; this registration comes before
        // super.onCreate so that a binding made during the start finds it.
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(SelteNia.TMT_SERVICE_PACKAGE, TMTRelayService.class.getName()),
                mRelay.onBind(null));
        super.onCreate();
    }

    public TMTRelayService getRelay() {
        return mRelay;
    }

    /**
     * Runs the main looper until the condition holds, for about ten seconds at most (Robolectric's
     * clock stands still, so the wait is counted in rounds).
     */
    public static void runUntil(BooleanSupplier condition) {
        for (int round = 0; round < 1000; round++) {
            // Idling runs every message due on the main looper, which is where the connection
            // callbacks and SelteNia's response handler run.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The sleep gives threads outside the main looper time to post their work before
                // the next round.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for the app");
    }
}
