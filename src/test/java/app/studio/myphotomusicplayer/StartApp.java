package app.studio.myphotomusicplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: seeds the media library from stubs/library.csv (or -Dlibrary=FILE), starts
 * MainActivity, lets the scan finish, prints what the screen shows and draws it into
 * target/screen.png. Run: mvn -q test -Dtest=StartApp [-Dlibrary=FILE]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String library = System.getProperty("library");
        if (library == null) AndroidHost.seedDefault();
        else AndroidHost.seed(new File(library));
        MainActivity activity = AndroidHost.startMain(null);

        System.out.println("Title: " + activity.getTxtActionBarTitle().getText());
        System.out.println("Tabs: " + texts(activity.findViewById(R.id.slidingTabs)));
        System.out.println("Rows:");
        printRows(activity.findViewById(R.id.pager));
        View miniTitle = activity.findViewById(R.id.txtPnlSongTitle);
        System.out.println("Mini player: " + (shown(miniTitle) ? ((TextView) miniTitle).getText() : "(hidden)"));

        View decor = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Drawn: target/screen.png");
    }

    /** Whether the view is on the screen: shown, and not clipped away (an off-screen page). */
    private static boolean shown(View view) {
        return view != null && view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    /** Prints the texts of each list row on the screen, a row a line. */
    private static void printRows(View view) {
        if (!shown(view)) return;
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shown(list.getChildAt(i))) System.out.println("  " + texts(list.getChildAt(i)));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printRows(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The texts of the shown text views in a view, in layout order. */
    private static String texts(View view) {
        if (view == null || !view.isShown()) return "";
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty()) all.append(all.length() > 0 ? " | " : "").append(text);
            }
        }
        return all.toString();
    }
}
