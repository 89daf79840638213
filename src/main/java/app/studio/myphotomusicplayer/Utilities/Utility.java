/*
 * Holds a single public static int counter, ratecnt, which starts at zero.
 */
package app.studio.myphotomusicplayer.Utilities;

public class Utility {
	public static int ratecnt=0;
}
