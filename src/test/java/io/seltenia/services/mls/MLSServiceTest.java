/*
 * Tests how the MLS service loads language texts through the relay: on a first start, from stored
 * files on the next start, under the load-all and server-language policies, for a device language
 * the server lacks, and on pushed UPDATE commands. Each test waits for a number of service
 * completions, then checks the current language, the MLS commands received and the greeting text.
 */
package io.seltenia.services.mls;

import static io.seltenia.example.TestExampleApplication.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import io.seltenia.AppTestCase;
import io.seltenia.example.ExampleApplication;
import io.seltenia.example.R;
import io.seltenia.services.mls.models.Language;
import io.seltenia.tmt.TMTRelayService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

public class MLSServiceTest extends AppTestCase {

    /**
     * Language ids as the service reports them; id 1 holds the English texts and id 2 the German
     * ones, as the greeting assertions show.
     */
    private static final int ENGLISH = 1;
    private static final int GERMAN = 2;

    private void runUntilMLSCompleted(int times) {
        // Counts completions rather than testing membership, so a rerun caused by a push can be
        // awaited as the second one.
        runUntil(() -> Collections.frequency(app().getCompletedServices(), MLSService.getInstance()) == times);
    }

    private static String greeting() {
        return MLSManager.getMLSText(R.string.example_greeting);
    }

    private List<String> languageNames() {
        List<String> names = new ArrayList<String>();
        for (Language language : MLSManager.getLanguages(app())) {
            names.add(language.getName());
        }
        return names;
    }

    /**
     * The push's data is itself a JSON string carrying the UPDATE command; parameters is spliced
     * in right after it and so must be empty or start with a comma.
     */
    private void pushUpdate(String parameters) {
        TMTRelayService.push(app(), ExampleApplication.APPLICATION_ID, "1",
                "{\"date\": \"2026-12-16\", \"data\": \"{\\\"command\\\": \\\"UPDATE\\\"" + parameters + "}\"}");
    }

    @Test
    public void firstStartLoadsDeviceLanguage() {
        runUntilMLSCompleted(1);
        assertEquals(Arrays.asList("English", "German"), languageNames());
        assertEquals(ENGLISH, MLSService.getInstance().getCurrentLanguage());
        // The version must be set before any texts are asked for, and only language 1 is
        // requested.
        assertEquals(Arrays.asList("MLS_SET_VERSION=1.0", "MLS_GET_LANG_TEXTS=1"), received("MLS_").subList(2, 4));
        assertEquals("Hello from the server", greeting());
        assertFalse(MLSPreferences.needUpdate(app()));
    }

    @Test
    public void nextStartUsesStoredFiles() {
        runUntilMLSCompleted(1);
        // Nothing is stored for German: switching to it leaves no text loaded.
        MLSManager.setCurrentLanguage(GERMAN);
        assertNull(greeting());

        app().onCreate();
        runUntilMLSCompleted(1);
        // No MLS command is sent on the restart, yet the English greeting returns, so the stored
        // file is read.
        assertTrue(received("MLS_").isEmpty());
        assertEquals("Hello from the server", greeting());
    }

    @Test
    public void loadAllPolicyStoresEveryLanguage() {
        MLSService.getInstance().setLoadLanguagesPolicy(MLSService.POLICY_LOAD_LANGUAGE_ALL);
        runUntilMLSCompleted(1);
        // With an empty MLS_GET_TEXTS the relay returns the lines of every language, so German
        // below needs no further request.
        assertEquals("MLS_GET_TEXTS=", received("MLS_").get(3));
        assertEquals("Hello from the server", greeting());

        MLSManager.setCurrentLanguage(GERMAN);
        assertEquals("Hallo vom Server", greeting());
    }

    @Test
    public void serverPolicyUsesDefaultLanguage() {
        MLSService.getInstance().setCurrentLanguagePolicy(MLSService.POLICY_CURRENT_LANGUAGE_SERVER);
        runUntilMLSCompleted(1);
        assertEquals(GERMAN, MLSService.getInstance().getCurrentLanguage());
        assertEquals("Hallo vom Server", greeting());
    }

    @Test
    public void deviceLanguageMissingOnServerUsesDefaultLanguage() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.JAPANESE);
        try {
            runUntilMLSCompleted(1);
        } finally {
            // Locale.setDefault is JVM-wide, so it is restored for later tests; the service must
            // read it during this run.
            Locale.setDefault(locale);
        }
        assertEquals(GERMAN, MLSService.getInstance().getCurrentLanguage());
        assertEquals("Hallo vom Server", greeting());
    }

    @Test
    public void pushUpdateForAppVersionDownloadsAgain() throws Exception {
        runUntilMLSCompleted(1);
        int commands = relay().getReceived().size();

        pushUpdate(", \\\"parameters\\\": {\\\"version\\\": \\\"2.0\\\"}");
        pushUpdate("");
        // The asserts below expect that a push for another version and one without parameters
        // neither send commands nor set the update flag.
        runUntil(() -> true);
        assertFalse(MLSPreferences.needUpdate(app()));
        assertEquals(commands, relay().getReceived().size());

        changeRelayData("Hello from the server", "Hello again");
        pushUpdate(", \\\"parameters\\\": {\\\"version\\\": \\\"1.0\\\"}");
        runUntilMLSCompleted(2);
        assertEquals("Hello again", greeting());
        assertEquals(Arrays.asList("English", "German"), languageNames());
    }

    @Test
    public void relayErrorFallsBackToStoredStrings() throws Exception {
        runUntilMLSCompleted(1);

        // The server no longer knows the app's MLS version.
        changeRelayData("\"1.0\"", "\"2.0\"");
        pushUpdate(", \\\"parameters\\\": {\\\"version\\\": \\\"1.0\\\"}");
        runUntilMLSCompleted(2);
        assertEquals("Hello from the server", greeting());
        // A failed version lookup keeps the stored English texts but leaves the update flag set.
        assertTrue(MLSPreferences.needUpdate(app()));
    }
}
