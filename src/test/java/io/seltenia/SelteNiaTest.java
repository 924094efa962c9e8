/*
 * Checks SelteNia end to end against the relay. It verifies that the app's start stored its
 * credentials and completed all four services, and that relay errors come back through failed. It
 * also checks that SelteNia's SocketCommand keeps its fields and command order through a Parcel.
 */
package io.seltenia;

import static io.seltenia.example.TestExampleApplication.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import io.seltenia.example.ExampleApplication;
import io.seltenia.interfaces.TMTCommandListener;
import io.seltenia.services.analytics.AnalyticsService;
import io.seltenia.services.crash_report.CrashReportService;
import io.seltenia.services.main_service.MainService;
import io.seltenia.services.mls.MLSService;
import io.seltenia.shared.SocketCommand;
import io.seltenia.utils.Preferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class SelteNiaTest extends AppTestCase {

    @Test
    public void startKeepsIdAndSecretAndCompletesEveryService() {
        // Both values are read back from Preferences, where SelteNia.init writes them.
        assertEquals(ExampleApplication.APPLICATION_ID, Preferences.getApplicationId(app()));
        assertEquals("example-app-secret", Preferences.getApplicationSecret(app()));

        runUntil(() -> app().getCompletedServices().size() >= 4);
        // The services are compared as sets, so the order in which they complete does not matter.
        assertEquals(new HashSet<TMTService>(Arrays.asList(MainService.getInstance(),
                        AnalyticsService.getInstance(), CrashReportService.getInstance(),
                        MLSService.getInstance())),
                new HashSet<TMTService>(app().getCompletedServices()));
    }

    @Test
    public void relayErrorsReachFailed() {
        List<Integer> reasons = new ArrayList<Integer>();
        // success also records the status code, so an unexpected success shows up as RESULT_OK and
        // fails the final assertEquals.
        TMTCommandListener listener = new TMTCommandListener() {
            @Override
            public void success(SocketCommand command) {
                reasons.add(command.getStatusCode());
            }

            @Override
            public void failed(int reason, String message) {
                reasons.add(reason);
            }
        };
        // Sent at once after init, before the relay is connected: it waits and goes out then.
        SelteNia.init(app(), ExampleApplication.APPLICATION_ID, "wrong-secret");
        // The password is passed directly, so this call does not use the secret that init stored.
        SelteNia.getInstance().runCommand(new SocketCommand("ANALYTIC_SET_APP_LAUNCH", "1"),
                "wrong-secret", listener);
        runUntil(() -> reasons.size() == 1);

        // runCommand reads the app id from Preferences when it is called, so this change applies
        // to the command sent below.
        Preferences.setApplicationId(app(), "unknown.app");
        SelteNia.getInstance().runCommand(new SocketCommand("ANALYTIC_SET_APP_LAUNCH", "1"),
                "example-app-secret", listener);
        runUntil(() -> reasons.size() == 2);

        // The order of the list follows the two sends, because each answer is awaited before the
        // next command is sent.
        assertEquals(Arrays.asList(SocketCommand.ERROR_DECRYPT_DATA, SocketCommand.ERROR_WRONG_APP_ID), reasons);
    }

    @Test
    public void socketCommandSurvivesParcel() {
        SocketCommand command = new SocketCommand("B_FIRST", "1");
        command.addCommand("A_SECOND", "2");
        command.setStatusCode(SocketCommand.RESULT_OK);
        command.setResult(new byte[]{1, 2, 3});
        command.setMessage("done");
        command.setStoreNeed(false);

        Parcel parcel = Parcel.obtain();
        command.writeToParcel(parcel, 0);
        // Rewinding to 0 makes CREATOR read from the start of the written data.
        parcel.setDataPosition(0);
        SocketCommand copy = (SocketCommand) SocketCommand.CREATOR.createFromParcel(parcel);

        assertEquals(command.getId(), copy.getId());
        assertEquals(SocketCommand.RESULT_OK, copy.getStatusCode());
        assertTrue(Arrays.equals(new byte[]{1, 2, 3}, copy.getResult()));
        assertEquals("done", copy.getMessage());
        // B_FIRST before A_SECOND shows that insertion order survives and the names are not
        // sorted.
        assertEquals(Arrays.asList("B_FIRST", "A_SECOND"), new ArrayList<String>(copy.getCommands().keySet()));
        assertEquals("2", copy.getCommands().get("A_SECOND"));
        assertEquals(false, copy.isStoreNeed());
    }
}
