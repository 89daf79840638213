/*
 * Carries one album or song entry's metadata and moves it across Android Parcel boundaries. The
 * Parcel constructor reads back exactly what writeToParcel writes, in the same order, and CREATOR
 * lets the framework call that constructor. Only fields named in writeToParcel cross the parcel.
 * The rest, such as genre, albmArtist and strSongTile, start again at their defaults in the
 * rebuilt object.
 */
package app.studio.myphotomusicplayer.datamodel;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.studio.myphotomusicplayer.R;

public class AlbumInfo implements Parcelable {
    public static final String SONG_TITLE_PREFIX = "This is sample song title This is sample song title";

    public static final String SONG_DESCRIPTION_PREFIX = "This is sample song description. This is sample song description. This is sample song description.";
    public static int IMAGE_PROFILE_PIC = R.drawable.ic_music_note_grey;

    /**
     * Parcelable requires this static CREATOR field. The framework uses it to turn a parcel back
     * into an AlbumInfo.
     */
    public static final Creator<AlbumInfo> CREATOR = new AlbumInfoCreator();
    public int cardContentId = -1;
    public String coverImageURL = "";
    public long itemId = -1;
    public long parentId = -1;

    public String albumName;
    public String artistName;
    public String albmArtist;
    public String genre;
    public String filePath;
    public String lstType;
    public String serialNo;
    public String songTitle;
    public int songsCount;
    public int albumCount;
    public int songPosition;
    public int position;
    public int year;
    public boolean isSongSelected;
    public Uri artworkUri;
    public int imgProfilePic;
    public String strSongTile;
    public String strSongDescription;

    public AlbumInfo() {
    }

    /**
     * The read order must match writeToParcel field for field. If either method is reordered
     * alone, values land in the wrong fields or the reads fail.
     */
    public AlbumInfo(Parcel in) {
        artworkUri = in.readParcelable(Uri.class.getClassLoader());
        albumName = in.readString();
        artistName = in.readString();
        coverImageURL = in.readString();
        filePath = in.readString();
        lstType = in.readString();
        serialNo = in.readString();
        songTitle = in.readString();
        songsCount = in.readInt();
        albumCount = in.readInt();
        cardContentId=in.readInt();
        songPosition=in.readInt();
        position=in.readInt();
        year=in.readInt();
        parentId=in.readLong();
        itemId=in.readLong();
        // The flag was written as a boxed Boolean through writeSerializable, so it comes back as a
        // Serializable and the cast unboxes it.
        isSongSelected=(boolean)in.readSerializable();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(artworkUri, flags);
        dest.writeString(albumName);
        dest.writeString(artistName);
        dest.writeString(coverImageURL);
        dest.writeString(filePath);
        dest.writeString(lstType);
        dest.writeString(serialNo);
        dest.writeString(songTitle);
        dest.writeInt(songsCount);
        dest.writeInt(albumCount);
        dest.writeInt(cardContentId);
        dest.writeInt(songPosition);
        dest.writeInt(position);
        dest.writeInt(year);
        dest.writeLong(parentId);
        dest.writeLong(itemId);
        // The primitive flag is autoboxed to Boolean here so it can go through writeSerializable.
        dest.writeSerializable(isSongSelected);
    }

    static class AlbumInfoCreator implements Parcelable.Creator<AlbumInfo> {

        @Override
        public AlbumInfo createFromParcel(Parcel in) {
            return new AlbumInfo(in);
        }

        @Override
        public AlbumInfo[] newArray(int size) {
            return new AlbumInfo[size];
        }
    }
}
