/*
 * Filters directory listings to keep folders and visible files. A file passes only if a dot plus
 * its extension is in the player's media type set. When that set is null or empty, everything is
 * rejected, folders included.
 */
package app.studio.myphotomusicplayer.folder;

import app.studio.myphotomusicplayer.notification.Player;
import app.studio.myphotomusicplayer.util.AppUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.Set;

public class AudioFilter implements FileFilter{

    @Override
    public boolean accept(File file) {
        if(Player.songs.mediaFileTypes == null || Player.songs.mediaFileTypes.size() == 0)
            return false;

        Set<String> extensions = Player.songs.mediaFileTypes;
        String extension = AppUtils.getFileExtension(file.getName());

        // Directories pass without an extension check, so callers can still walk into subfolders.
        return ((file.isDirectory()) ||
                (file.isFile() && extensions.contains("." + extension) && !file.isHidden()));
    }
}
