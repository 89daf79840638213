package app.studio.myphotomusicplayer.moreapps;

/**
 * One entry of the more-apps lists in Apis. Nothing fills or reads those lists.
 */
public class MoreHolder {
}
