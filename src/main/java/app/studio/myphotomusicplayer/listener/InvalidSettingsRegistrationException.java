/*
 * Checked exception that carries only a message, or a message and a cause, for a settings
 * registration the code rejects as invalid.
 */
package app.studio.myphotomusicplayer.listener;

public class InvalidSettingsRegistrationException extends Exception {
    private static final long serialVersionUID = 1238083070171393782L;

    public InvalidSettingsRegistrationException(String message) {
        super(message);
    }

    public InvalidSettingsRegistrationException(String message, Throwable cause) {
        super(message, cause);
    }

}
