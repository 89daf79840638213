/*
 * Lists the seven home menu entries in their declared order.
 */
package app.studio.myphotomusicplayer.enums;

public enum HomeMenuItems {
    ALBUM, ARTISITS, GENRES, SONGS,PLAYLIST,FOLDER,VIDEO;
}
