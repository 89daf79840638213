/*
 * Checked exception that carries only a message, or a message and a cause, for a settings
 * registration that was already made.
 */
package app.studio.myphotomusicplayer.listener;

public class AlreadyRegisteredForSettingsException extends Exception {
    private static final long serialVersionUID = 1238083070171393782L;

    public AlreadyRegisteredForSettingsException(String message) {
        super(message);
    }

    public AlreadyRegisteredForSettingsException(String message, Throwable cause) {
        super(message, cause);
    }

}
