package io.seltenia.shared;

/**
 * Constants
 *
 */
public class Constants {

    /**
     * Socket Command
     */
    public static final int MSG_TMT_COMMAND = 100;

    /**
     * Socket response
     */
    public static final int MSG_TMT_RESPONSE = 101;

    /**
     * Socket Command data extra
     */
    public static final String EXTRA_TMT_COMMAND = "extra.tmt.command";

    /**
     * Socket Command data extra
     */
    public static final String EXTRA_TMT_COMMANDS = "extra.tmt.commands";

    /**
     * Socket Command password
     */
    public static final String EXTRA_TMT_COMMAND_PASSWORD = "extra.tmt.command.password";

    /**
     * Socket Command app id
     */
    public static final String EXTRA_TMT_COMMAND_APP_ID = "extra.tmt.command.app.id";

    /**
     * Socket Command is debug
     */
    public static final String EXTRA_TMT_COMMAND_IS_DEBUG = "extra.tmt.command.is.debug";

    /**
     * Socket Command date
     */
    public static final String EXTRA_TMT_COMMAND_DATE = "extra.tmt.command.date";

    /**
     * Private constructor, this class isn't intent to be instance
     */
    private Constants() {
    }

}
