/*
 * Callbacks for switching fragments by name, optionally with a clicked view and a back-stack flag,
 * for running searches, and for reporting page visibility.
 */
package app.studio.myphotomusicplayer.listener;

public interface OnViewChangeListener {
    void changeFragment(Object clickedView, String name,
                        boolean addToBackstack);

    void changeFragment(String name);

    void search(String query, String action, boolean voiceResult);

    void search(String query);

    boolean isPageVisible();

}
