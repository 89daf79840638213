/*
 * Callback that passes the id string of a clicked item to its implementer.
 */
package app.studio.myphotomusicplayer.moreapps;

public interface SCItemClickListener {

    public void onSCItemClick(String id);

}
