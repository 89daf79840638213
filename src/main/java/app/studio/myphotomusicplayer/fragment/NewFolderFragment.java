/*
 * Lets the user browse folders under external storage. A folder or file is listed only if
 * AudioFilter accepts it and MediaStore holds at least one audio or video row whose path starts
 * with its path. onActivityCreated starts at the storage root, puts the path in the action bar
 * title, fills myList, and hands both to a FolderAdapter. onBackPressed climbs one directory,
 * clears and refills the same myList, and calls notifyDataSetChanged. It returns true once the
 * root has been reached.
 */
package app.studio.myphotomusicplayer.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.studio.myphotomusicplayer.AbstractActivity;
import app.studio.myphotomusicplayer.Glob;
import app.studio.myphotomusicplayer.R;
import app.studio.myphotomusicplayer.folder.AudioFilter;
import app.studio.myphotomusicplayer.folder.FolderAdapter;
import app.studio.myphotomusicplayer.indexablerecyclerview.FastScroller;
import app.studio.myphotomusicplayer.listener.OnViewChangeListener;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewFolderFragment extends Fragment {
	private FolderAdapter adapter;
	private ObservableRecyclerView recList;
	private View convertView;
	private FastScroller fastScroller;
	private OnViewChangeListener viewChangeListener;
	private int position;

	private AbstractActivity mainActivity;
	private File file;
	private List<String> myList;

	String root_sd;
	/**
	 * The activity passed in here is replaced in onAttach by the one the fragment is actually
	 * attached to.
	 */
	public NewFolderFragment(int position, AbstractActivity mainActivity) {
		this.position = position;		
		this.mainActivity = mainActivity;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The view is inflated once and returned again on later calls until onDestroy clears it.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fragment_artist_view,
					container, false);
			((ImageView)convertView.findViewById(R.id.artist)).setImageBitmap(Glob.backgroundPhoto);
		}
		return convertView;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Throws ClassCastException if the host activity is not an AbstractActivity.
		mainActivity=(AbstractActivity) getActivity();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Reads the view that onCreateView returned; this local hides the field of the same name.
		View convertView = getView();
		
		recList = (ObservableRecyclerView) convertView.findViewById(R.id.cardList);
		recList.setHasFixedSize(true);
		LinearLayoutManager llm = new LinearLayoutManager(mainActivity);
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		recList.setLayoutManager(llm);
		
		myList = new ArrayList<>();

		// Kept so that onBackPressed can tell when it has reached the starting directory.
		root_sd = Environment.getExternalStorageDirectory()
				.getAbsolutePath();

		file = new File(root_sd);		
		if(mainActivity!=null){
			mainActivity.getTxtActionBarTitle().setEllipsize(TextUtils.TruncateAt.START);
			mainActivity.getTxtActionBarTitle().setText(file.getAbsolutePath());
		}

		// listFiles returns null when the path is not a readable directory, so the loop is skipped
		// and the list stays empty.
		File[] list = file.listFiles(new AudioFilter());
		if(list!=null){
			Log.i("Size of list ",""+list.length);
			for (int i = 0; i < list.length; i++) {
				String name = list[i].getName();
				int count = getMediaFileCount(list[i].getAbsolutePath());
				Log.i("Count : "+count , list[i].getAbsolutePath());
				// only folders that contain media are listed
				if(count != 0 )
					myList.add(name);
			}
		}

		adapter = new FolderAdapter(this, viewChangeListener,myList, file,mainActivity.getTxtActionBarTitle());
		recList.setAdapter(adapter);
		fastScroller = (FastScroller) convertView.findViewById(R.id.fastscroller);
		// The fast scroller is attached only when there are items; with none it is hidden.
		if (adapter.getItemCount() != 0) {
			fastScroller.setRecyclerView(recList);
		}else{
			fastScroller.setVisibility(View.GONE);
		}
	}


	@Override
	public void onResume() {
		super.onResume();
	}


	/**
	 * Runs two MediaStore queries whose DATA LIKE pattern is the directory path followed by %, and
	 * adds the two row counts, for example 3 audio + 2 video = 5.
	 */
	public int getMediaFileCount(String dirPath){
		Cursor cursor =  mainActivity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{ MediaStore.Audio.Media.DATA }, MediaStore.Audio.Media.DATA + " like ?", new String[]{dirPath + "%"}, null);
		int count = cursor.getCount();
		cursor.close();
		
		cursor =  mainActivity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{ MediaStore.Video.Media.DATA }, MediaStore.Video.Media.DATA + " like ?", new String[]{dirPath + "%"}, null);					
		count = count + cursor.getCount();
		cursor.close();
		return count;
	}


	public File getFile() {
		return file;
	}


	public void setFile(File file) {
		this.file = file;
	}


	/**
	 * Returns true only when file is already the root, after resetting the adapter's file; for any
	 * other directory it moves to the parent and returns false. Example: root + "/Music" goes up
	 * to the root and returns false, and the next press returns true.
	 */
	public boolean onBackPressed() {
		boolean dataReset = false;
		try {			
			String path = file.getParent();

			// Compares path strings, so the root check depends on file's path having exactly the
			// same text as root_sd.
			if (file.getPath().contentEquals(root_sd)) {
				file = new File(root_sd);
				adapter.setFile(file);
				dataReset = true;
			} else if (path != null) {
				file = new File(path);

				mainActivity.getTxtActionBarTitle().setText(file.getAbsolutePath());
				adapter.setFile(file);
				File[] list = file.listFiles(new AudioFilter());

				myList.clear();
				// The null check is part of the loop condition, so an unreadable directory leaves
				// myList empty after the clear.
				for (int i = 0; list != null && i < list.length; i++) {
					String name = list[i].getName();
					int count = getMediaFileCount(list[i].getAbsolutePath());
					Log.i("Count : "+count , list[i].getAbsolutePath());
					if(count != 0 )
						myList.add(name);
				}
				adapter.notifyDataSetChanged();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataReset;
	}


	@Override
	public void onDestroy() {
		root_sd=null;
		mainActivity=null;
		if(recList!=null){
			recList.setAdapter(null);
		}
		recList=null;
		adapter=null;
		viewChangeListener=null;
		file=null;
		// The list is emptied before the reference is dropped, so anything else that still holds
		// the same list instance sees no entries.
		if(myList!=null){
			myList.clear();
		}
		myList=null;
		convertView=null;
		fastScroller=null;
		super.onDestroy();
	}	
}
