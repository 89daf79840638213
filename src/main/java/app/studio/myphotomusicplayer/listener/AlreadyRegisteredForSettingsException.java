package app.studio.myphotomusicplayer.listener;

/**
 * Checked exception; both constructors pass message and cause unchanged to Exception.
 */
public class AlreadyRegisteredForSettingsException extends Exception {
    private static final long serialVersionUID = 1238083070171393782L;

    public AlreadyRegisteredForSettingsException(String string) {
        super(string);
    }

    public AlreadyRegisteredForSettingsException(String string, Throwable throwable) {
        super(string, throwable);
    }

}
