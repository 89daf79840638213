/*
 * Empty activity that only runs AppCompatActivity's own setup when it is created.
 */
package app.studio.myphotomusicplayer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class NowPlaying extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


}
