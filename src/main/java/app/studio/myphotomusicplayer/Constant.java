/*
 * Saves and reads one integer under the key "Flage" in a private preferences file whose name is
 * the string form of FLAGE.
 */
package app.studio.myphotomusicplayer;

import android.content.Context;
import android.content.SharedPreferences;

public class Constant {
    private static final int FLAGE = 0;

    public static void setflage(Context context, int flage) {
        SharedPreferences prefs = context.getSharedPreferences(
                String.valueOf(FLAGE), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("Flage", flage);
        // apply writes to disk in the background, but a later getflage in the same process already
        // sees the new value.
        editor.apply();
    }

    public static int getflage(final Context context) {

        int flag = 0;
        try {
            SharedPreferences prefs = context.getSharedPreferences(String.valueOf(FLAGE), Context.MODE_PRIVATE);

            // Returns 0 when no value has been saved yet.
            flag = prefs.getInt("Flage", 0);
        } catch (Exception e) {
            flag = Integer.parseInt("");

        }
        return flag;
    }
}
