/*
 * Drives the now-playing screen from the shared service reached through Player.musicService.
 * onPlayerStateChange copies the current song, queue, duration and artwork into the views, and
 * updatePosition then polls the position once a second on a main-looper handler. Click and
 * seek-bar events go back to the service. Every control exists twice: the portrait set and a Copy
 * set that is shown over the video surface in landscape. The SurfaceHolder callbacks attach the
 * service's player to the surface and switch between the two sets. setActivity must be called
 * before onActivityCreated, and the views exist only after that, so onPlayerStateChange and the
 * view getters need that order.
 */
package app.studio.myphotomusicplayer.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.studio.myphotomusicplayer.AbstractActivity;
import app.studio.myphotomusicplayer.EqualizerActivity;
import app.studio.myphotomusicplayer.Glob;
import app.studio.myphotomusicplayer.MusicPlayerApplication;
import app.studio.myphotomusicplayer.R;
import app.studio.myphotomusicplayer.adapters.SongAdapter;
import app.studio.myphotomusicplayer.custom.playpause.PlayPauseView;
import app.studio.myphotomusicplayer.custom.surfaceview.TappableSurfaceView;
import app.studio.myphotomusicplayer.datamodel.Song;
import app.studio.myphotomusicplayer.notification.Player;
import app.studio.myphotomusicplayer.service.MusicService;
import app.studio.myphotomusicplayer.util.AppUtils;
import app.studio.myphotomusicplayer.util.ImageCallBack;
import app.studio.myphotomusicplayer.util.ImageLoader;

import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * One instance serves as the click listener for every button, the change listener for both sliders
 * and the callback for the video surface, and it tells sources apart by view id.
 */
public class PlayerFragment extends Fragment implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, SurfaceHolder.Callback {

	private Handler handler;
	/**
	 * Static, so the repeat step is shared by all instances and outlives a recreated fragment. It
	 * is never read back from the service, so a new process starts at 0 whatever the service
	 * holds.
	 */
	private static int repeatMode = 0;
    private RecyclerView recyclerViewPnlPlaylist;
    
	private ImageView imgMediaNext,  imgPlaceHolder, imgArtwork,
			imgPlaceHolderHeader,imgControl,imgPnlBackground,imgPlaylistModeCopy,imgSongList;
    private PlayPauseView imgMediaPlay,imgMediaPlayCopy;
    private ImageView imgMediaPrevious,imgMediaNextCopy,imgMediaPreviousCopy;
    private LinearLayout linearBrightnessAndVolumeLayout;
    private TappableSurfaceView tappableSurfaceView;
	private TextView  txtPlayingTime,txtControl,txtPlayingTimeCopy;
    private RelativeLayout relativePlayerDuration,rlPlayerHeader,relativePlayer,relativeLayout1;
	private TextView  txtPlayerDuration,txtPnlSongTitle,txtPnlSongDesc;
	private SeekBar sbSlider;
	private SongAdapter adapter;
	private ImageView imgPlaylistMode, imgShuffle,imgShuffleCopy,imgPnlShare,imgPnlEqualizer;

    private RelativeLayout relativePlayerCopy,relativePlayerDurationCopy,llHeaderViewCopy,relativeLayout1Copy;
    /**
     * Both values are milliseconds as returned by the service.
     */
    long currentDuration, totalDuration;
	private SeekBar sliderBottom;
	private FrameLayout frameSurfaceContainer;
    private LinearLayout llVerticalControl,fillArea,parentOfFillArea,linearPnlOpen,linearPlayer,linearPlayerHeaderView,
            linearPlayerCopy,linearPlayerHeaderViewCopy;
	private View llHeaderView;
	private RelativeLayout rlSeekContainer,rlSeekContainerCopy;
	private Animation animHide,animShow;
    private LinearLayout linearLayoutSocial;
    private SeekBar sbSliderCopy;

    private AbstractActivity mainActivity;

	private SurfaceHolder holder;
	private MusicPlayerApplication playerApplication;
	long secondsCurrentDuration, minutesCurrentDuration, secondsTotalDuration;

	long minutesTotalDuration;
    private View view;
    /**
     * Registered on the application context in onActivityCreated and unregistered from the same
     * context in onDestroy. On the hide-list action it hides the queue and gives touch back to the
     * sliding panel.
     */
    BroadcastReceiver hideListReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action  = intent.getAction();
            if(action != null && !action.isEmpty() && action.equals("in.idroid.player.HIDE_LIST")){
                recyclerViewPnlPlaylist.setVisibility(View.GONE);
                if(mainActivity != null && mainActivity.getSlidingUpPanelLayout() != null){
                    mainActivity.getSlidingUpPanelLayout().setTouchEnabled(true);
                }
            }
        }
    };
    /**
     * Called from outside on each player state change. initSurfaceHolder runs first so holder is
     * not null for the video branch. Only Playing or Paused with a non-null song refreshes the
     * texts, sliders and queue; any other state leaves those views as they were.
     */
    public void onPlayerStateChange(MusicService.PlayerState state,Song song) {

        initSurfaceHolder();
		if (song != null && "VIDEO".equals(song.getMediaType())) {
            // A track change resets the player, which drops its display: attach it again while the
            // surface stands (a new surface attaches it in surfaceCreated).
            if (holder.getSurface() != null && holder.getSurface().isValid())
                Player.musicService.getPlayer().setDisplay(holder);
            tappableSurfaceView.setVisibility(View.VISIBLE);
            imgPnlBackground.setVisibility(View.GONE);
		} else {
            // Only video needs the screen kept on; surfaceChanged turns it on whenever a surface
            // appears, so audio turns it off here.
            Player.musicService.getPlayer().setScreenOnWhilePlaying(false);
            if(recyclerViewPnlPlaylist.getVisibility() == View.VISIBLE){
                linearLayoutSocial.setVisibility(View.GONE);
            }
            tappableSurfaceView.setVisibility(View.GONE);
            imgPnlBackground.setVisibility(View.VISIBLE);
		}
		if ((state == MusicService.PlayerState.Playing || state == MusicService.PlayerState.Paused) && song != null) {
			// The now-playing list shows the service's queue, and a tap plays that row.
			adapter = new SongAdapter(mainActivity, new ArrayList<>(Player.musicService.getNowPlayingList()), true, this);
			recyclerViewPnlPlaylist.setAdapter(adapter);

			// Example: a total of 245000 ms gives (245 % 60) = 5 seconds and 245000 / 60000 = 4
			// minutes, shown as "04:05". Minutes are not wrapped into hours.
			totalDuration = Player.musicService.getDuration();
			secondsTotalDuration = (totalDuration / 1000) % 60;
			minutesTotalDuration = totalDuration / (60 * 1000);
			// Both sliders get the same max and progress, so either one can be dragged and the
			// seek lands on the same position.
			sbSlider.setMax(Player.musicService.getDuration());
			sbSlider.setProgress(Player.musicService.getPosition());
            sbSliderCopy.setMax(Player.musicService.getDuration());
            sbSliderCopy.setProgress(Player.musicService.getPosition());

			txtPlayerDuration.setText(numberFormat.format(minutesTotalDuration)
					+ ":" + numberFormat.format(secondsTotalDuration));
			txtPlayerDurationCopy.setText(numberFormat.format(minutesTotalDuration)
                    + ":" + numberFormat.format(secondsTotalDuration));
			// Title and artist come from the service's currentSong, not from the song argument.
			txtPnlSongTitle.setText(Player.musicService.currentSong.getTitle());
			 // Only audio shows an artist line. Video clears both description labels so a previous
			 // artist does not linger.
			 if("AUDIO".equals(song.getMediaType())) {
                 txtPnlSongDesc.setText(Player.musicService.currentSong.getArtist());
                 txtPnlSongDescCopy.setText(Player.musicService.currentSong.getArtist());
             }else {
                 txtPnlSongDesc.setText("");
                 txtPnlSongDescCopy.setText("");
             }
             txtPnlSongTitleCopy.setText(Player.musicService.currentSong.getTitle());

			// PlayPauseView.toggle flips the icon, so both copies are toggled together to stay in
			// step, when they don't show the state yet. Position polling starts only when not
			// paused.
			if ((state == MusicService.PlayerState.Playing) != imgMediaPlay.showsPause()) {
                imgMediaPlay.toggle();
                imgMediaPlayCopy.toggle();
			}
			if (state != MusicService.PlayerState.Paused) {
                // Starts the once-a-second polling loop. next and previous in onClick remove it
                // first, so it stays stopped until a later post.
                handler.post(updatePosition);
			}
           
            // A non-null Glob.customArt takes precedence over album art for both the background and the
            // artwork.
            if(Player.musicService!= null && Player.musicService.currentSong != null && Glob.customArt == null)
            {
                Uri albumArtUri=Player.musicService.currentSong.getAlbumArtUri();
                Log.i("albumArtUri====>",albumArtUri+"" );
                // Audio with an album-art URI loads through Glide into both the background and the
                // artwork. Anything else goes through ImageLoader, keyed by song id, and only the
                // artwork view is filled in that case.
                if("AUDIO".equals(Player.musicService.currentSong.getMediaType()) && albumArtUri != null){
                    // Glide keeps its request in the view's tag: drop the id a video left there.
                    imgArtwork.setTag(null);
                    Glide.with(MusicPlayerApplication.getContext()).load(albumArtUri).into
                            (imgPnlBackground);
                    Glide.with(MusicPlayerApplication.getContext()).load(albumArtUri).into
                            (imgArtwork);
                }
                else {
                    long id = Player.musicService.currentSong.getId();
                    // The id is stored as the view's tag so the callback can check that the view
                    // still wants this song's image.
                    imgArtwork.setTag(id);
                    ImageLoader.INSTANCE.displayBitmap(id, imgArtwork,new ImageCallBack() {
                        @Override
                        public void imageDownloadingFinished(Long key, Bitmap bitmap, ImageView imageView) {
                            // The key and the tag are both boxed longs. A result that arrives
                            // after the view has moved on to another song's id is dropped instead
                            // of showing the wrong art.
                            if (key.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                }

            }
            else
            {
                imgPnlBackground.setImageBitmap(Glob.customArt);
                imgArtwork.setImageBitmap(Glob.customArt);
            }

		}
	}

	/**
	 * Runs at most once per holder. surfaceDestroyed removes the callback and nulls holder, so the
	 * next call fetches the holder again and registers this fragment again.
	 */
	public void initSurfaceHolder() {
		if (holder == null) {
            holder = tappableSurfaceView.getHolder();
			holder.addCallback(this);

		}

	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the main looper so updatePosition touches the views on the UI thread.
        handler = new Handler(getActivity().getMainLooper());

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
         // Inflated with no parent, so the root's layout parameters from the XML are not applied
         // against a container.
         view = inflater.inflate(R
                .layout.fragment_player, null);

        if (view == null)
            view = inflater.inflate(R
                    .layout.fragment_player, container, false);

        return view;
    }
	// Blinking Runnable for Text View
	Runnable runnableBlink = new Runnable() {

		@Override
		public void run() {
			if (txtPlayingTime.getVisibility() == View.VISIBLE) {
				txtPlayingTime.setVisibility(View.INVISIBLE);
				txtPlayingTimeCopy.setVisibility(View.INVISIBLE);
			} else {
				txtPlayingTime.setVisibility(View.VISIBLE);
				txtPlayingTimeCopy.setVisibility(View.VISIBLE);
			}
			blink();
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		playerApplication = (MusicPlayerApplication) getActivity()
                .getApplicationContext();
        View view = getView();
        // Uses mainActivity, so setActivity must already have been called.
        animShow = AnimationUtils
                .loadAnimation(mainActivity, R.anim.view_show);
        animHide = AnimationUtils
                .loadAnimation(mainActivity, R.anim.view_hide);
        linearLayoutSocial = (LinearLayout)view.findViewById(R.id.linearLayoutSocial);
        linearPlayerHeaderViewCopy = (LinearLayout)view.findViewById(R.id.linearPlayerHeaderViewCopy);
        llHeaderViewCopy = (RelativeLayout) view.findViewById(R.id.llHeaderViewCopy);
        // The Copy header reuses the same ids as the portrait header. The lookup is scoped to
        // llHeaderViewCopy so it does not return the portrait views.
        txtPnlSongTitleCopy = (TextView) llHeaderViewCopy.findViewById(R.id.txtPnlSongTitle);
        txtPnlSongDescCopy = (TextView) llHeaderViewCopy.findViewById(R.id.txtPnlSongDesc);
        linearPlayerCopy = (LinearLayout) view.findViewById(R.id.linearPlayerCopy);
        rlSeekContainerCopy = (RelativeLayout) view.findViewById(R.id.rlSeekContainerCopy);
        relativePlayerDurationCopy = (RelativeLayout) view.findViewById(R.id.relativePlayerDurationCopy);
        relativePlayerCopy = (RelativeLayout) view.findViewById(R.id.relativePlayerCopy);
        relativeLayout1Copy = (RelativeLayout) view.findViewById(R.id.relativeLayout1Copy);
        txtPlayingTimeCopy = (TextView) view.findViewById(R.id.txtPlayingTimeCopy);
        txtPlayerDurationCopy = (TextView) view.findViewById(R.id.txtPlayerDurationCopy);
        imgMediaNextCopy = (ImageView) view.findViewById(R.id.imgMediaNextCopy);
        imgMediaPreviousCopy = (ImageView) view.findViewById(R.id.imgMediaPreviousCopy);
        imgPlaylistModeCopy = (ImageView) view.findViewById(R.id.imgPlaylistModeCopy);
        imgShuffleCopy = (ImageView) view.findViewById(R.id.imgShuffleCopy);
        imgMediaPlayCopy = (PlayPauseView) view.findViewById(R.id.imgMediaPlayCopy);
        sbSliderCopy = (SeekBar) rlSeekContainerCopy.findViewById(R.id.sbSliderCopy);
		imgPnlShare = (ImageView)view.findViewById(R.id.imgPnlShare);
		imgPnlEqualizer = (ImageView)view.findViewById(R.id.imgPnlEqualizer);
        frameSurfaceContainer = (FrameLayout) view
                .findViewById(R.id.frameSurfaceContainer);
        tappableSurfaceView = (TappableSurfaceView) view
                .findViewById(R.id.tappableSurfaceView);
        tappableSurfaceView.setOnClickListener(surfaceViewClickListner);
        // Adding HolderListener to SurfaceView
        holder = tappableSurfaceView.getHolder();
        holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        linearPlayerHeaderView = (LinearLayout) view
                .findViewById(R.id.linearPlayerHeaderView);
        rlSeekContainer = (RelativeLayout) view
                .findViewById(R.id.rlSeekContainer);
        linearPlayer = (LinearLayout) view.findViewById(R.id.linearPlayer);
        linearPnlOpen = (LinearLayout) view.findViewById(R.id.linearPnlOpen);
        imgPnlBackground = (ImageView) view.findViewById(R.id.imgPnlBackground);

        imgShuffle = (ImageView) view.findViewById(R.id.imgShuffle);
        // Amber marks shuffle and repeat as off and white marks them as on, as onClick shows.
        // These starting icons do not read the service's flags.
        imgShuffle.setImageDrawable(AppUtils.getTintedDrawable(getActivity()
				.getResources(), R.drawable.ic_shuffle_white_24dp, R.color.gpalette_amber_700));
		imgShuffleCopy.setImageDrawable(AppUtils.getTintedDrawable(getActivity()
				.getResources(), R.drawable.ic_shuffle_white_24dp, R.color.gpalette_amber_700));
		imgPlaylistMode = (ImageView) view.findViewById(R.id.imgPlaylistMode);
        imgPlaylistMode.setImageDrawable(AppUtils.getTintedDrawable(getActivity()
				.getResources(), R.drawable.ic_repeat_white_24dp, R.color.gpalette_amber_700));
        imgPlaylistModeCopy.setImageDrawable(AppUtils.getTintedDrawable(getActivity()
                .getResources(), R.drawable.ic_repeat_white_24dp, R.color.gpalette_amber_700));
        imgMediaPlay = (PlayPauseView) view.findViewById(R.id.imgMediaPlay);
        imgMediaNext = (ImageView) view.findViewById(R.id.imgMediaNext);
        imgMediaPrevious = (ImageView) view.findViewById(R.id.imgMediaPrevious);

        txtPlayingTime = (TextView) view.findViewById(R.id.txtPlayingTime);
        imgPlaceHolder = (ImageView) view.findViewById(R.id.imgPlaceHolder);
		imgPlaceHolder.setImageDrawable(mainActivity.getResources()
                .getDrawable(R.drawable.ic_music_note_grey));
        txtPlayerDuration = (TextView) view
                .findViewById(R.id.txtPlayerDuration);
        sbSlider = (SeekBar) view.findViewById(R.id.sbSlider);
        // On KitKat and older, the thumb is replaced by a white-tinted drawable. The same Drawable
        // object is set on both sliders.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
			//This will be our new Drawable
			Drawable tick=AppUtils.getTintedDrawable(getActivity().getResources(),
					R.drawable.scrubber_control_on_mtrl_alpha, R.color.white);
			//Finally set the edited drawable as the thumb of the seekbar
			sbSlider.setThumb(tick);
			sbSliderCopy.setThumb(tick);

		}
		recyclerViewPnlPlaylist = (RecyclerView) view
                .findViewById(R.id.recyclerViewPnlPlaylist);
		llHeaderView = view.findViewById(R.id.llHeaderView);
        // Hidden at first. setPlayerHeader shows it again.
        llHeaderView.setVisibility(View.GONE);
        rlPlayerHeader  = (RelativeLayout) view.findViewById(R.id.rlPlayerHeader);
        imgArtwork = (ImageView) view.findViewById(R.id.imgArtwork);
		imgPlaceHolderHeader = (ImageView) view
                .findViewById(R.id.imgPlaceHolderHeader);
		imgPlaceHolderHeader.setImageDrawable(mainActivity.getResources()
                .getDrawable(R.drawable.ic_music_note_grey));
		txtPnlSongTitle = (TextView) view.findViewById(R.id.txtPnlSongTitle);
		txtPnlSongDesc = (TextView) view.findViewById(R.id.txtPnlSongDesc);
        linearBrightnessAndVolumeLayout = (LinearLayout) view.findViewById(R.id.linearBrightnessAndVolumeLayout);
        llVerticalControl = (LinearLayout) view.findViewById(R.id.llVerticalControl);
        parentOfFillArea = (LinearLayout) llVerticalControl.findViewById(R.id.parentOfFillArea);
        fillArea = (LinearLayout) llVerticalControl.findViewById(R.id.fillArea);
        imgControl = (ImageView) view.findViewById(R.id.imgControl);
        txtControl = (TextView) view.findViewById(R.id.txtControl);
		// Runs after every view is found, because setListener dereferences each one.
		setListener();
        getActivity().getApplicationContext().registerReceiver(hideListReceiver, new
                IntentFilter("in.idroid.player.HIDE_LIST"));
    }

	/**
	 * Both members of each control pair point at this fragment, and onClick treats the portrait
	 * and Copy ids alike.
	 */
	public void setListener() {
		sbSlider.setOnSeekBarChangeListener(this);
        sbSliderCopy.setOnSeekBarChangeListener(this);
		imgMediaNext.setOnClickListener(this);
        imgMediaNextCopy.setOnClickListener(this);
        imgMediaPlay.setOnClickListener(this);
        imgMediaPlayCopy.setOnClickListener(this);
        imgMediaPrevious.setOnClickListener(this);
        imgMediaPreviousCopy.setOnClickListener(this);
		imgPlaylistMode.setOnClickListener(this);
        imgPlaylistModeCopy.setOnClickListener(this);
		imgPnlBackground.setOnClickListener(this);
		imgShuffle.setOnClickListener(this);
		imgShuffleCopy.setOnClickListener(this);

        imgPnlShare.setOnClickListener(this);
        imgPnlEqualizer.setOnClickListener(this);
        // On each finger-down it toggles the social bar, sliding it in with animShow or out with
        // animHide. Returning true consumes every touch on the background.
        imgPnlBackground.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                if(event.getActionMasked() == MotionEvent.ACTION_DOWN)
                {

                    if (linearLayoutSocial.getVisibility() == View.GONE) {
                        linearLayoutSocial.setVisibility(View.VISIBLE);
                        linearLayoutSocial.startAnimation(animShow);
                    } else {
                        linearLayoutSocial.startAnimation(animHide);
                        linearLayoutSocial.setVisibility(View.GONE);
                    }
                }
                return true;
            }
        });
	}

	// Click Listener
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgMediaPlay:
		case R.id.imgMediaPlayCopy:
			// Only Playing and Paused react. Pausing flips both icons here and starts the blinking
			// time label. Resuming leaves the icons alone, and onPlayerStateChange flips them when
			// the state and showsPause() differ.
			if (Player.musicService.serviceState == MusicService.PlayerState.Playing) {
				Player.musicService.pausePlayer();
                imgMediaPlay.toggle();
                imgMediaPlayCopy.toggle();
				blink();
			}else if(Player.musicService.serviceState==MusicService.PlayerState.Paused){
				Player.musicService.unpausePlayer();
				removeBlinkEffect();
			}
			break;
		case R.id.imgMediaNext:
		case R.id.imgMediaNextCopy:
			// Stops polling before changing tracks, so the old chain does not update against the
			// new song. The icons are flipped unconditionally, and the labels are filled directly,
			// including the artist for video.
			handler.removeCallbacks(updatePosition);
			Player.musicService.next(true);
            Player.musicService.playSong();
            imgMediaPlay.toggle();
            imgMediaPlayCopy.toggle();
			if (Player.musicService.serviceState != MusicService.PlayerState.Stopped
					&& Player.musicService.currentSong != null) {
				txtPnlSongTitle.setText(Player.musicService.currentSong
						.getTitle());
				txtPnlSongDesc.setText(Player.musicService.currentSong
						.getArtist());
                txtPnlSongTitleCopy.setText(Player.musicService.currentSong
                        .getTitle());
                txtPnlSongDescCopy.setText(Player.musicService.currentSong
                        .getArtist());
			}
			removeBlinkEffect();
			break;
		case R.id.imgMediaPrevious:
        case R.id.imgMediaPreviousCopy:
			// After 3 s or more of play the track restarts. Otherwise it moves to the previous
			// track.
			if (Player.musicService.getPosition() >= 3000) {
				Player.musicService.seekTo(0);
				sbSlider.setProgress(0);
                sbSliderCopy.setProgress(0);
				txtPlayingTime.setText("00:00");
                txtPlayingTimeCopy.setText("00:00");
			}else {
				handler.removeCallbacks(updatePosition);
                Player.musicService.previous(true);
                Player.musicService.playSong();
                imgMediaPlay.toggle();
                imgMediaPlayCopy.toggle();
				if (Player.musicService.serviceState != MusicService.PlayerState.Stopped
						&& Player.musicService.currentSong != null) {
					txtPnlSongTitle.setText(Player.musicService.currentSong
							.getTitle());
					txtPnlSongDesc.setText(Player.musicService.currentSong
							.getArtist());
					txtPnlSongTitleCopy.setText(Player.musicService.currentSong
							.getTitle());
					txtPnlSongDescCopy.setText(Player.musicService.currentSong
							.getArtist());
				}
			}
			removeBlinkEffect();
			break;
		case R.id.imgPlaylistMode:
        case R.id.imgPlaylistModeCopy:
			// Cycles through: no repeat, repeat list, repeat current song
			repeatMode++;
			if (repeatMode > 2)
				repeatMode = 0;

			if (repeatMode == 0) {
				imgPlaylistModeCopy.setImageDrawable(AppUtils.getTintedDrawable(getActivity()
						.getResources(), R.drawable.ic_repeat_white_24dp, R.color.gpalette_amber_700));
                imgPlaylistMode.setImageDrawable(AppUtils.getTintedDrawable(getActivity()
                        .getResources(), R.drawable.ic_repeat_white_24dp, R.color.gpalette_amber_700));
				isRepeatCurrent = false;
				// Shuffle is read from the service so that changing the repeat mode keeps the
				// current shuffle setting.
				isShuffleMode = Player.musicService.isShuffle();
				isRepeatList = false;
			} else if (repeatMode == 1) {
                imgPlaylistModeCopy.setImageDrawable(AppUtils.getTintedDrawable(getActivity()
                        .getResources(), R.drawable.ic_repeat_white_24dp, R.color.white));
                imgPlaylistMode.setImageDrawable(AppUtils.getTintedDrawable(getActivity()
                        .getResources(), R.drawable.ic_repeat_white_24dp, R.color.white));
				isRepeatCurrent = false;
				isShuffleMode = Player.musicService.isShuffle();
				isRepeatList = true;
			} else if (repeatMode == 2) {
                imgPlaylistModeCopy.setImageDrawable(AppUtils.getTintedDrawable(getActivity()
                        .getResources(), R.drawable.ic_repeat_one_white_24dp, R.color.white));
                imgPlaylistMode.setImageDrawable(AppUtils.getTintedDrawable(getActivity()
                        .getResources(), R.drawable.ic_repeat_one_white_24dp, R.color.white));
				isRepeatCurrent = true;
				isShuffleMode = Player.musicService.isShuffle();
				isRepeatList = false;
			}

			playListModeSettings(isRepeatCurrent, isShuffleMode, isRepeatList);
			break;
		case R.id.imgShuffle:
        case R.id.imgShuffleCopy:
			// Shuffle is flipped from the service's value, and both repeat flags are carried over
			// from the service so they survive the call.
			isRepeatCurrent = Player.musicService.isRepeatCurrent();
			isShuffleMode = !Player.musicService.isShuffle();
			isRepeatList = Player.musicService.isRepeatList();

			if (isShuffleMode) {
                Drawable draw = AppUtils.getTintedDrawable(getActivity()
                        .getResources(), R.drawable.ic_shuffle_white_24dp, R.color.white);
				imgShuffle.setImageDrawable(draw);
                imgShuffleCopy.setImageDrawable(draw);
			} else {
                Drawable draw = AppUtils.getTintedDrawable(getActivity()
                        .getResources(), R.drawable.ic_shuffle_white_24dp,  R.color.gpalette_amber_700);
				imgShuffle.setImageDrawable(draw);
                imgShuffleCopy.setImageDrawable(draw);
			}

			playListModeSettings(isRepeatCurrent, isShuffleMode, isRepeatList);
			break;
		case R.id.imgPnlShare:
            showShareDialog();
			break;
		case R.id.imgPnlEqualizer:
            startActivity(new Intent(mainActivity, EqualizerActivity.class));
			break;
        }

    }

	/**
	 * These fields only hold the last values sent to the service. The service holds the real
	 * state, and playListModeSettings always sends all three.
	 */
	private boolean isRepeatCurrent = false, isRepeatList = false,
			isShuffleMode = false;

	/**
	 * Elapsed-realtime of the last landscape tap. 0 means no hide countdown is running.
	 */
	private long lastActionTime = 0;
    /**
     * Pads to at least two digits: 5 becomes "05" and 65 stays "65".
     */
    private NumberFormat numberFormat = new DecimalFormat("00");

    // Hides the landscape panels three seconds after the last tap
    private Runnable onEverySecond = new Runnable() {
        @Override
        public void run() {
            if (lastActionTime > 0 && SystemClock.elapsedRealtime() - lastActionTime > 3000) {
                clearPanels();
            }
            tappableSurfaceView.postDelayed(onEverySecond, 1000);
        }
    };

    /**
     * Registered only while in landscape. Each tap leaves fullscreen, shows the Copy panels and
     * restarts the three-second countdown.
     */
    private TappableSurfaceView.TapListener onTap = new TappableSurfaceView.TapListener() {
        @Override
        public void onTap(MotionEvent event) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                lastActionTime = SystemClock.elapsedRealtime();
                mainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mainActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                // The Handler is bound to the calling thread's looper, so the panels become
                // visible on a later pass of that loop, after the window flag change.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    public void run() {

                        linearPlayerHeaderViewCopy.setVisibility(View.VISIBLE);
                        rlSeekContainerCopy.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    };

    /**
     * True while a finger drags either slider. Polling then skips the labels and sliders so the
     * thumb does not jump back under the finger.
     */
    boolean isSeekBarTracking = false;
	// Updating the seek bar
	private Runnable updatePosition = new Runnable() {

		// Re-posts itself every 1000 ms even while paused, so it keeps running until
		// removeCallbacks. An exception before postDelayed is caught and printed, which ends the
		// chain.
		public void run() {
			try {
				if (Player.musicService != null
						&& Player.musicService.serviceState == MusicService.PlayerState.Playing) {
					currentDuration = Player.musicService.getPosition();
					// For example, 225000 ms gives 3 min 45 s and shows as "03:45"; 3900000 ms
					// (65 min) shows as "65:00".
					secondsCurrentDuration = (currentDuration / 1000) % 60;
					minutesCurrentDuration = currentDuration / (60 * 1000);
                    if (!isSeekBarTracking) {
                        txtPlayingTime.setText(numberFormat.format(minutesCurrentDuration) + ":" + numberFormat.format(secondsCurrentDuration));
                        txtPlayingTimeCopy.setText(numberFormat.format(minutesCurrentDuration) + ":" + numberFormat.format(secondsCurrentDuration));
                        // The position is cast from long to int for the slider, to match the int
                        // max set from getDuration.
                        sbSlider.setProgress((int) currentDuration);
                        sbSliderCopy.setProgress((int) currentDuration);
                    }
				}
				handler.postDelayed(updatePosition, 1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * The progress callback is empty. Labels move only through polling, and the seek happens when
	 * the finger lifts.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		switch (seekBar.getId()) {
            case R.id.sbSliderCopy:
            case R.id.sbSlider:
                // Both sliders set the same flag, so dragging either one pauses the label updates.
                isSeekBarTracking = true;
                break;

		}

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		switch (seekBar.getId()) {
		case R.id.sbSliderCopy:
		case R.id.sbSlider:
			// Seeks once, on release, to the dragged slider's progress. A paused player restarts
			// the blink. The flag clears afterwards so the next poll shows the new position.
			Player.musicService.seekTo(seekBar.getProgress());
                if (Player.musicService.serviceState == MusicService.PlayerState.Paused) {
                    blink();
                }
                isSeekBarTracking = false;
                break;

		}

	}

	/**
	 * Null-safe, so it can be called before onActivityCreated has found the header.
	 */
	public void setPlayerHeader(int visibility) {
		if (llHeaderView != null)
			llHeaderView.setVisibility(visibility);
		
	}

	/**
	 * Must come before onActivityCreated, which uses mainActivity for animations, drawables and
	 * display size.
	 */
	public void setActivity(AbstractActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	/**
	 * @return the llHeaderView
	 */
	public View getLlHeaderView() {
		return llHeaderView;
	}

	/**
	 * @param llHeaderView
	 *            the llHeaderView to set
	 */
	public void setLlHeaderView(View llHeaderView) {
		this.llHeaderView = llHeaderView;
	}

	/**
	 * @return the linearPlayer
	 */
	public LinearLayout getLinearPlayer() {
		return linearPlayer;
	}

	/**
	 * @param linearPlayer
	 *            the linearPlayer to set
	 */
	public void setLinearPlayer(LinearLayout linearPlayer) {
		this.linearPlayer = linearPlayer;
	}

	/**
	 * @return the linearPlayerHeaderView
	 */
	public LinearLayout getLinearPlayerHeaderView() {
		return linearPlayerHeaderView;
	}

	/**
	 * @param linearPlayerHeaderView
	 *            the linearPlayerHeaderView to set
	 */
	public void setLinearPlayerHeaderView(LinearLayout linearPlayerHeaderView) {
		this.linearPlayerHeaderView = linearPlayerHeaderView;
	}

	/**
	 * Non-null only while blinking. removeBlinkEffect nulls it, and that ends the loop.
	 */
	private Handler handlerBlink;

	/**
	 * Creates handlerBlink on the calling thread's looper if needed. It then starts a thread that
	 * sleeps 500 ms and posts runnableBlink unless the handler has been nulled in the meantime. An
	 * interrupted sleep is ignored and the post still happens.
	 */
	public void blink() {
		if (handlerBlink == null) {
			handlerBlink = new Handler();
		}
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (Exception e) {
				}
				if (handlerBlink != null) {
					handlerBlink.post(runnableBlink);
				}
			}
		});
		t.start();

	}

	/**
	 * Does nothing when not blinking. Otherwise it removes a pending flip and nulls the handler,
	 * so a sleeping thread finds null and posts nothing, and it leaves both labels visible.
	 */
	public void removeBlinkEffect() {
		if (handlerBlink != null) {
			handlerBlink.removeCallbacks(runnableBlink);
			handlerBlink = null;
			txtPlayingTime.setVisibility(View.VISIBLE);
			txtPlayingTimeCopy.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * All three flags go to the service on every call, so none keeps a value from before.
	 */
	public void playListModeSettings(boolean isRepeatSong, boolean isShuffle,
			boolean isRepeatList) {
		Player.musicService.setRepeatCurrent(isRepeatSong);
		Player.musicService.setShuffle(isShuffle);
		Player.musicService.setRepeatList(isRepeatList);
	}

	public LinearLayout getFillArea() {
		return fillArea;
	}

	/**
	 * fillArea exists only after onActivityCreated.
	 */
	public void setFillAreaLayoutParams(LinearLayout.LayoutParams layoutParams) {
		fillArea.setLayoutParams(layoutParams);
	}
	/**
	 * Size, format and creation events all go to the same helper, which re-applies display and
	 * layout for the current orientation.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {
		surfaceChanged(holder);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceChanged(holder);
	}

	/**
	 * Stores the new holder, attaches it as the player's display and keeps the screen on.
	 * Landscape sizes the surface from its layout and shows the Copy panels with tap handling.
	 * Portrait shows the normal panels and fixes the size.
	 */
	private void surfaceChanged(SurfaceHolder holder) {
		this.holder = holder;
        initSurfaceHolder();
		Player.musicService.getPlayer().setDisplay(this.holder);
        Player.musicService.getPlayer().setScreenOnWhilePlaying(true);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.holder.setSizeFromLayout();
            linearPlayerHeaderView.setVisibility(View.GONE);
            rlSeekContainer.setVisibility(View.GONE);
            linearPlayerHeaderViewCopy.setVisibility(View.VISIBLE);
            rlSeekContainerCopy.setVisibility(View.VISIBLE);
            tappableSurfaceView.addTapListener(onTap);
		} else {
            linearPlayerHeaderViewCopy.setVisibility(View.GONE);
            rlSeekContainerCopy.setVisibility(View.INVISIBLE);
			linearPlayerHeaderView.setVisibility(View.VISIBLE);
			rlSeekContainer.setVisibility(View.VISIBLE);

			int width = AppUtils.getDisplayWidth(mainActivity);
			int height = AppUtils.getDisplayHeight(mainActivity);
			// Integer arithmetic keeps 40% of the display height. Example: 1280 gives 1280 * 60 /
			// 100 = 768, and 1280 - 768 = 512. The zero check skips setFixedSize when the display
			// size is not known.
			height = height - (height * 60) / 100;
			if (width != 0 && height != 0) {
				this.holder.setFixedSize(width, height);
            }
            tappableSurfaceView.removeTapListener(onTap);

		}

	}

	/**
	 * Detaches the display so the player does not draw into a dead surface. Removing the callback
	 * and nulling holder makes the next initSurfaceHolder register again with a fresh holder.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		this.holder = holder;
        Player.musicService.getPlayer().setDisplay(null);
        Player.musicService.getPlayer().setScreenOnWhilePlaying(false);

        holder.removeCallback(this);
        if (Player.musicService != null
                && Player.musicService.serviceState == MusicService.PlayerState.Playing) {
            // Only a playing track stores getCurrentSongPosition() back into the service's
            // currentSongPosition.
            Player.musicService.currentSongPosition = Player.musicService.getCurrentSongPosition();
        }
        this.holder = null;
        tappableSurfaceView.removeTapListener(onTap);
	}

	public SurfaceHolder getHolder() {
		return holder;
	}

	public void setHolder(SurfaceHolder holder) {
		this.holder = holder;
	}

	/**
	 * Android calls this only when the hosting activity handles the change itself rather than
	 * being recreated. Landscape hides the social bar and the queue, gives touch back to the
	 * sliding panel, shows the Copy panels and starts the three-second hide countdown.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            linearLayoutSocial.setVisibility(View.GONE);
			Log.v("TAG", "Landscape !!!");
            recyclerViewPnlPlaylist.setVisibility(View.GONE);
            mainActivity.getSlidingUpPanelLayout().setTouchEnabled(true);

            // Makes sure holder is not null before setSizeFromLayout, fetching it again if
            // surfaceDestroyed cleared it.
            initSurfaceHolder();
			this.holder.setSizeFromLayout();
            linearPlayerHeaderView.setVisibility(View.GONE);
            rlSeekContainer.setVisibility(View.GONE);
            linearPlayerHeaderViewCopy.setVisibility(View.VISIBLE);
            rlSeekContainerCopy.setVisibility(View.VISIBLE);
            tappableSurfaceView.addTapListener(onTap);
            lastActionTime = SystemClock.elapsedRealtime();
            tappableSurfaceView.postDelayed(onEverySecond, 1000);

		} else {
			Log.v("TAG", "Portrait !!!");
            // Portrait keeps the social bar only for audio. No service, no song or video hides it.
            if(Player.musicService == null || Player.musicService.currentSong == null || !"AUDIO".equals(Player.musicService.currentSong.getMediaType())) {
                linearLayoutSocial.setVisibility(View.GONE);
            }
            linearPlayerHeaderViewCopy.setVisibility(View.GONE);
            rlSeekContainerCopy.setVisibility(View.INVISIBLE);
			linearPlayerHeaderView.setVisibility(View.VISIBLE);
			rlSeekContainer.setVisibility(View.VISIBLE);
			int width = AppUtils.getDisplayWidth(mainActivity);
			int height = AppUtils.getDisplayHeight(mainActivity);
			height = height - (height * 60) / 100;
            initSurfaceHolder();
			if (width != 0 && height != 0)
				holder.setFixedSize(width, height);
            tappableSurfaceView.removeTapListener(onTap);

		}
	}

	/**
	 * Resetting lastActionTime to 0 stops onEverySecond from firing again. The window then goes
	 * back to fullscreen, and the Copy panels are hidden on a later loop pass.
	 */
	private void clearPanels() {
        lastActionTime = 0;
        mainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        mainActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                linearPlayerHeaderViewCopy.setVisibility(View.GONE);
                rlSeekContainerCopy.setVisibility(View.INVISIBLE);
            }
        });
	}
    /**
     * Starts the once-a-second hide check. initSurfaceHolder fetches the holder again and
     * registers, if a destroyed surface left it null.
     */
    @Override
    public void onResume() {
        super.onResume();
        initSurfaceHolder();
        tappableSurfaceView.postDelayed(onEverySecond, 1000);

    }

    /**
     * Unregisters from the application context it was registered on, before the fragment is torn
     * down.
     */
    @Override
    public void onDestroy() {
        getActivity().getApplicationContext().unregisterReceiver(hideListReceiver);
        super.onDestroy();
    }

    /**
     * Landscape only. It shows both Copy panels when both are GONE, and otherwise hides the header
     * (GONE) and the seek bar (INVISIBLE).
     */
    private View.OnClickListener surfaceViewClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if(linearPlayerHeaderViewCopy.getVisibility() == View.GONE && rlSeekContainerCopy.getVisibility() == View.GONE){
                    linearPlayerHeaderViewCopy.setVisibility(View.VISIBLE);
                    rlSeekContainerCopy.setVisibility(View.VISIBLE);
                }else{
                    linearPlayerHeaderViewCopy.setVisibility(View.GONE);
                    rlSeekContainerCopy.setVisibility(View.INVISIBLE);
                }
            }

        }
    };
    private TextView txtPlayerDurationCopy,txtPnlSongDescCopy,
            txtPnlSongTitleCopy;
	/**
	 * For example, title "Song" and artist "A" give: Now playing, a newline, then "Song" by A. A
	 * null or blank artist gives the title only.
	 */
	private void showShareDialog() {

        String title = Player.musicService.currentSong.getTitle();
        String artist = Player.musicService.currentSong.getArtist();
        String strQuote = "Now playing: \n\"";
        if (artist == null || artist.trim().isEmpty())
            strQuote += title;
        else
            strQuote += title + "\" by " + artist;

        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, strQuote + "\n" + "Download this app from " +
                mainActivity.getString(R.string.app_link));
        startActivity(Intent.createChooser(share, "Share to"));
	}
    /**
     * Views found in onActivityCreated, so these getters return null before it has run.
     */
    public LinearLayout getLinearLayoutSocial() {
        return linearLayoutSocial;
    }

    public FrameLayout getFrameSurfaceContainer() {
        return frameSurfaceContainer;
    }

    public LinearLayout getLinearBrightnessAndVolumeLayout() {
        return linearBrightnessAndVolumeLayout;
    }

    public ImageView getImgControl() {
        return imgControl;
    }

    public TextView getTxtControl() {
        return txtControl;
    }
    public LinearLayout getParentOfFillArea() {
        return parentOfFillArea;
    }

    public LinearLayout getLlVerticalControl() {
        return llVerticalControl;
    }
}
