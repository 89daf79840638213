/*
 * Names the two detail menu entries: albums and songs.
 */
package app.studio.myphotomusicplayer.enums;

public enum DetailMenuItems {
    ALBUMS, SONGS;
}
