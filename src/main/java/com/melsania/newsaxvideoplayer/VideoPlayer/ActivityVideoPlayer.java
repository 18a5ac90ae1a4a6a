/*
 * Plays one video chosen from a list passed in the launching intent, through an ExoPlayer instance
 * bound to a PlayerView. Touch gestures, a lock mode, resize, speed, repeat, mute, a sleep timer
 * and a hand-off to background services sit on top of playback. onCreate does all view lookup and
 * setup inside the ad callback: it records the clip in the History table, restores saved
 * brightness and speed, and then calls playCurrentVideo. Each clip switch releases the current
 * player and builds a new one, so player, currentIndex, currentVideo and seekPosition are shared
 * state that those paths update together. Leaving the screen stores the playback position through
 * ResumeDbHelper.
 */
package com.melsania.newsaxvideoplayer.VideoPlayer;

import ads.AdManager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.melsania.newsaxvideoplayer.R;
import com.melsania.newsaxvideoplayer.VideoPlayer.MusicPlayService.VideoMusicPlayInBg;
import com.melsania.newsaxvideoplayer.VideoPlayer.VideoBackService.BgService;

import database.HistoryDbHelper;
import database.ResumeDbHelper;

import dialogs.DialogCallback;
import dialogs.ResumeDialog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import models.VideoModel;

import playback.NextResumeCallback;
import playback.PlayerEventListener;
import playback.PlayerTimerTask;
import playback.PrevResumeCallback;

import prefs.AppPreferences;

import utils.AppUtils;
import utils.OnVideoItemListener;

import videolist.VideoListAdapter;

/**
 * Serves as the one click listener for every control. onClick tells the views apart by reference,
 * so a new button needs both a setOnClickListener call in onCreate and a branch in onClick.
 */
public class ActivityVideoPlayer extends AppCompatActivity implements View.OnClickListener, DialogCallback {
    public static final int DEFAULT_POSITION = 0;
    /**
     * Assigned only inside the ad callback in onCreate, so it is null until the ad finishes.
     * showVideoList, the player builders and the resume dialogs all use it.
     */
    public Context context;

    public PlayerView playerView;
    /**
     * Replaced whenever the clip changes, and the old instance is released before that happens. It
     * stays null until playCurrentVideo first runs inside the ad callback.
     */
    public SimpleExoPlayer player;
    public ResumeDbHelper resumeStore;
    public HistoryDbHelper dbHelper;
    /**
     * Taken from BgService.getInstance. It supplies the service class for intents and is stopped
     * through onDestroy before a new popup playback starts.
     */
    public BgService backgroundService;
    /**
     * Points to the shared static VideoMusicPlayInBg instance, which onCreate creates when none
     * exists yet.
     */
    public VideoMusicPlayInBg musicService;

    // Player UI Controls
    public ImageView  musicButton, nightModeButton, lockButton, unlockButton,
            nextButton, prevButton,rotateButton ,moreButton, cropButton,
            rewindButton, forwardButton ;
    // Player Features and data Related Component
    public boolean isLoaded = false;
    /**
     * Real display metrics, read once in onCreate and never refreshed on rotation. For that reason
     * screenWidth takes the smaller or larger of their two sides instead of reading widthPixels
     * directly.
     */
    public DisplayMetrics displayMetrics ;
    /**
     * Horizontal size in pixels for the current orientation. The gesture listeners split touches
     * into left and right halves at screenWidth / 2, and the title width is derived from it.
     */
    public int screenWidth;

    /**
     * After onCreate both names refer to the same list object, so an index that is valid in
     * playlist is also valid in videos.
     */
    public ArrayList<VideoModel> playlist = new ArrayList<>(), videos = new ArrayList<>();
    /**
     * currentIndex selects the clip in playlist. playlistSize is fixed in onCreate and is the
     * bound the next button checks against.
     */
    public int currentIndex, playlistSize;
    public ImageView listButton;
    public RecyclerView videoList;
    public VideoListAdapter videoAdapter;
    public AudioManager audioManager;
    public ImageView muteButton;
    public ImageView repeatButton, equalizerButton;
    /**
     * Window brightness applied by playCurrentVideo. It is read once in onCreate from
     * LAST_BRIGHTNESS, with 0.5 as the fallback.
     */
    public float savedBrightness;
    /**
     * Start offset in milliseconds that playCurrentVideo and playFromPlaylist pass to seekTo. The
     * click paths in this class set it to 0 before a fresh start.
     */
    public long seekPosition = 0;
    /**
     * Playback speed multiplier, where 1.0 is normal speed. It is shown as a label such as
     * "1.25X".
     */
    public float playbackSpeed;
    public PlaybackParameters playbackParams;
    /**
     * Runs a PlayerTimerTask once a minute, with the first run a minute after start.
     * java.util.Timer runs the task on its own thread, not on the UI thread.
     */
    public Timer progressTimer;
    /**
     * While true, drag and double-tap gestures are ignored and onBackPressed returns without doing
     * anything.
     */
    public Boolean isLocked = false;
    public ImageView backButton;
    public TextView titleView, speedLabel, speedText;
    /**
     * Speed in hundredths, so 100 means 1.0x. It is shared with the lambdas of the speed dialog's
     * plus and minus buttons.
     */
    public AtomicInteger speedValue;
    public VideoModel currentVideo;
    /**
     * maxVolume is the highest index of the music stream and the scale for volume drags and the
     * unmute fallback.
     */
    public int maxVolume, idleCount = 0;
    /**
     * Mirrors the PlayerView resize mode, so the crop button can cycle through 0, 3, 4 and back to
     * 0.
     */
    public int resizeModeIndex = DEFAULT_RESIZE_MODE_INDEX;

    private static final int DEFAULT_RESIZE_MODE_INDEX = 4;
    /**
     * Holds -1 while no volume drag is running. The first vertical move on the right half sets it,
     * and the touch listener puts it back to -1 on ACTION_UP.
     */
    public int gestureStartVolume = -1;
    /**
     * Minutes of the running sleep timer, or 0 when none runs. onTimerSet compares against it so
     * that tapping the active duration again does not restart the countdown.
     */
    public int sleepMinutesDefault = 0 ;
    /**
     * Holds -1 while no brightness drag is running, so the drag reads its base value from the
     * window.
     */
    public float brightnessLevel = -1;

    public ImageView volumeIcon;
    public TextView brightnessText;
    public TextView fastForwardText, fastForwardAllText, fastForwardTargetText;

    public TextView volumeText;
    public LinearLayout brightnessBox;
    public LinearLayout fastForwardBox;
    public LinearLayout volumeBox;

    public LinearLayout timerLayout ;
    public TextView timerOffText, timerMin15, timerMin30, timerMin45, timerMin60, timerText;
    /**
     * The one running sleep countdown, or null. startSleepTimer cancels any earlier one, and
     * onTimerSet and onDestroy cancel it.
     */
    public CountDownTimer sleepTimer;
    public WindowManager.LayoutParams windowParams;


    /**
     * Requesting the window feature and setting the fullscreen flag must happen before
     * setContentView, so those calls come first. Everything else waits for the ad callback.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_player);



        // All view lookup, database work and playback setup run only after the ad manager reports
        // onAdFinished. Until then player, context, resumeStore and the views stay null, so no
        // code that touches them should run earlier.
        AdManager.getInstance(this).showAd(this, new AdManager.AdCallback() {
            @Override
            public void onAdFinished() {
                videoList =  findViewById(R.id.rcvVideos);
                playerView =  findViewById(R.id.player_view);
                equalizerButton = findViewById(R.id.equalizer);
                ConstraintLayout mainLayout =  findViewById(R.id.mainLayout);
                titleView = findViewById(R.id.title);
                rotateButton = findViewById(R.id.rotate);
                lockButton = findViewById(R.id.lock);
                unlockButton = findViewById(R.id.unlock);
                cropButton = findViewById(R.id.exo_crop);
                backButton = findViewById(R.id.back);
                speedLabel = findViewById(R.id.pspeed);
                repeatButton = findViewById(R.id.repeat);
                nextButton = findViewById(R.id.next);
                prevButton = findViewById(R.id.prev);
                volumeIcon =  findViewById(R.id.app_video_volume_icon);
                ImageView brightnessIcon = findViewById(R.id.app_video_brightness_icon);
                brightnessText =  findViewById(R.id.app_video_brightness);
                fastForwardText = findViewById(R.id.app_video_fastForward);
                fastForwardAllText =findViewById(R.id.app_video_fastForward_all);
                fastForwardTargetText =  findViewById(R.id.app_video_fastForward_target);
                volumeText =  findViewById(R.id.app_video_volume);
                brightnessBox = findViewById(R.id.app_video_brightness_box);
                fastForwardBox = findViewById(R.id.app_video_fastForward_box);
                volumeBox =  findViewById(R.id.app_video_volume_box);

                rewindButton = findViewById(R.id.exo_rew);
                forwardButton = findViewById(R.id.exo_ffwd);

                muteButton =  findViewById(R.id.ivMute);
                muteButton.setOnClickListener(ActivityVideoPlayer.this);

                listButton = findViewById(R.id.ivListVideos);
                listButton.setOnClickListener(ActivityVideoPlayer.this);
                moreButton = findViewById(R.id.ivMore);
                moreButton.setOnClickListener((ActivityVideoPlayer.this));

                nightModeButton = findViewById(R.id.ivNightMode);
                // The return value of getInstance is dropped and the static AppPreferences.context
                // is read afterwards. If that context is null, the night mode button stays hidden.
                AppPreferences.getInstance(ActivityVideoPlayer.this);
                Context prefsContext = AppPreferences.context;
                nightModeButton.setVisibility((prefsContext != null
                        && prefsContext.getSharedPreferences(AppPreferences.PREFS_NAME, Context.MODE_PRIVATE).getBoolean("NIGHT_MODE", false))
                        ? View.VISIBLE : View.GONE);


                timerLayout = findViewById(R.id.llTimer);
                timerOffText = findViewById(R.id.tvTimerOff);
                // The "off" entry starts highlighted because no sleep timer runs yet.
                timerOffText.setTextColor(getResources().getColor(R.color.timerSetColor));
                timerMin15 = findViewById(R.id.timerMin15);
                timerMin30 = findViewById(R.id.timerMin30);
                timerMin45 = findViewById(R.id.timerMin45);
                timerMin60 = findViewById(R.id.timerMin60);
                timerText = findViewById(R.id.tvTimer);
                // Stays hidden until the first countdown tick makes it visible.
                timerText.setVisibility(View.GONE);

                musicButton = findViewById(R.id.ivMusicPlay);

                musicButton.setOnClickListener(ActivityVideoPlayer.this);


                context = ActivityVideoPlayer.this;
                // DB And Service Instance

                resumeStore = new ResumeDbHelper(context);
                // Opens the History table used just below. resumeStore holds the per-clip
                // positions that next, prev and back write.
                dbHelper = new HistoryDbHelper(context);
                backgroundService = BgService.getInstance(context);
                VideoMusicPlayInBg.context = context;
                // Keeps one shared service instance. Its class is used to check whether the
                // service runs and to build the start intent.
                if (VideoMusicPlayInBg.instance == null) {
                    VideoMusicPlayInBg.instance = new VideoMusicPlayInBg();
                }
                musicService = VideoMusicPlayInBg.instance;

                // stop background music service if running

                if (AppUtils.isServiceRunning(context, musicService.getClass())) {
                    // A running background music session is told to stop, so audio from it does
                    // not overlap the player started here.
                    Intent stopServiceIntent = new Intent(context, VideoMusicPlayInBg.class);
                    stopServiceIntent.setAction("STOP_FOREGROUND");
                    startService(stopServiceIntent);
                }

                // The intent must carry a "Bundle" extra holding a "videos" list, and the position
                // must be inside that list; otherwise these lines throw. A missing position falls
                // back to 0.
                currentIndex = getIntent().getIntExtra("position", 0);
                Bundle bundle = getIntent().getBundleExtra("Bundle");
                videos = (ArrayList<VideoModel>) bundle.getSerializable("videos");
                currentVideo = videos.get(currentIndex);

                // add the video to the history if it is not there yet
                Cursor historyCursor = dbHelper.getReadableDatabase()
                        .rawQuery("select * from History where strVideoId=?", new String[]{currentVideo.videoId}, null);
                // The count comes from a parameterised query on strVideoId, so a clip already in
                // History is not inserted twice.
                int historyCount = historyCursor.getCount();
                historyCursor.close();
                if (historyCount <= 0) {
                    SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("strVideoId", currentVideo.videoId);
                    values.put("strFolderName", currentVideo.folderName);
                    values.put("strTumbPath", currentVideo.thumbPath);
                    values.put("strDisplayName", currentVideo.displayName);
                    values.put("strSize", currentVideo.size);
                    values.put("strDuration", currentVideo.duration);
                    values.put("strDateModification", currentVideo.dateModification);
                    values.put("strTitle", currentVideo.title);
                    values.put("strVideoUri", currentVideo.videoUri);
                    values.put("strResolution", currentVideo.resolution);
                    values.put("strOrientation", Integer.valueOf(currentVideo.orientation));
                    // An exception from the insert is logged and setup goes on, so a History
                    // failure never stops playback.
                    try {
                        writableDatabase.insert("History", null, values);
                    } catch (Exception e) {
                        Log.e("History", "Database DataInsert Exception ", e);
                    }
                }

                // The first clip starts from the beginning. Resume prompts are used only by the
                // next and prev buttons.
                seekPosition = 0;
                playlist = videos;
                playlistSize = playlist.size();


                // Initialization

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

                // Resize mode 0 with the ic_full icon matches the first state of the crop cycle in
                // onClick.
                playerView.setResizeMode(0);

                cropButton.setImageResource(R.drawable.ic_full);
                resizeModeIndex = 0;

                AppPreferences.getInstance(ActivityVideoPlayer.this);
                prefsContext = AppPreferences.context;
                // Restores the brightness stored by the last brightness drag, or 0.5 when there is
                // none.
                savedBrightness = prefsContext != null
                        ? prefsContext.getSharedPreferences(AppPreferences.PREFS_NAME, Context.MODE_PRIVATE).getFloat("LAST_BRIGHTNESS", 0.5f)
                        : 0.5f;
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // The speed just read is written back unchanged, and playbackParams keeps pitch at
                // 1.0 whatever the speed.
                playbackSpeed = AppPreferences.getInstance(ActivityVideoPlayer.this).getPlaybackSpeed();
                playbackParams = new PlaybackParameters(playbackSpeed, 1.0f);

                speedLabel.setText(String.format("%sX", playbackSpeed));

                AppPreferences.getInstance(getApplicationContext()).setPlaybackSpeed(playbackSpeed);

                displayMetrics = new DisplayMetrics();
                // getRealMetrics gives the full display size, including areas used by system bars.
                getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
                maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

                // Start playback
                playCurrentVideo();

                //setListener
                backButton.setOnClickListener(ActivityVideoPlayer.this);
                lockButton.setOnClickListener(ActivityVideoPlayer.this);
                unlockButton.setOnClickListener(ActivityVideoPlayer.this);
                cropButton.setOnClickListener(ActivityVideoPlayer.this);
                speedLabel.setOnClickListener(ActivityVideoPlayer.this);
                repeatButton.setOnClickListener(ActivityVideoPlayer.this);
                rotateButton.setOnClickListener(ActivityVideoPlayer.this);
                nextButton.setOnClickListener(ActivityVideoPlayer.this);
                prevButton.setOnClickListener(ActivityVideoPlayer.this);
                equalizerButton.setOnClickListener(ActivityVideoPlayer.this);


                //setTitleText and screen width title set In landscape and portrait
                speedLabel.setText(String.format("%sX", playbackSpeed));
                // The one-time metrics may have been read in either orientation, so the screen
                // width is their short side in portrait and their long side otherwise.
                if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
                    screenWidth=Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
                    applyNarrowTitleWidth();

                } else {
                   screenWidth=Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
                    applyFullTitleWidth();
                }

                // The title is the clip's display name. The else branch builds a name from the
                // intent data instead: the last path segment for file URIs, or the DISPLAY_NAME
                // column for content URIs. A null or empty cursor leaves the name empty.
                if (videos!=null) titleView.setText(videos.get(currentIndex).displayName);
                else {
                    boolean isContentSchema = getIntent().getData().getScheme().equals("content");
                    String videoName = "";
                    if (getIntent().getData().getScheme().equals("file"))
                        videoName = getIntent().getData().getLastPathSegment();
                    else if (isContentSchema) {
                        Cursor cursor = getContentResolver().query(getIntent().getData(), null, null, null, null);
                        if (cursor != null && cursor.moveToFirst())
                            videoName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                    }

                    titleView.setText(videoName);
                }

                // Handle gestures
                GestureDetector gestureDetector = new GestureDetector(ActivityVideoPlayer.this,new VideoGestureListener());
                // The same detector serves single taps, scrolls and double taps.
                gestureDetector.setOnDoubleTapListener(new VideoDoubleTapListener());

                playerView.setClickable(true);
                // Events the detector consumes stop here. The overlays are hidden and both drag
                // bases reset only when ACTION_UP reaches the code below.
                playerView.setOnTouchListener((View view, MotionEvent motionEvent) -> {
                    if (gestureDetector.onTouchEvent(motionEvent)) return true;

                    // hide the gesture overlays once the finger is lifted
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        volumeBox.setVisibility(View.GONE);
                        brightnessBox.setVisibility(View.GONE);
                        fastForwardBox.setVisibility(View.GONE);
                        gestureStartVolume = -1;
                        brightnessLevel = -1;
                    }
                    return false;
                });
                // Started only after playCurrentVideo, so the task's first run finds a player
                // already built.
                progressTimer = new Timer();
                progressTimer.scheduleAtFixedRate(new PlayerTimerTask(ActivityVideoPlayer.this),60000,60000);

                // The mute button is tinted red at volume 0 and white otherwise. The volume drag
                // and the mute click keep the same colour rule.
                if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)<=0)
                    muteButton.setColorFilter(getResources().getColor(R.color.red));
                else
                    muteButton.setColorFilter(getResources().getColor(R.color.white));

                // Builds the adapter now, while the list stays hidden until a single tap or
                // listButton changes its visibility.
                showVideoList();


                }

        }, 0, "Facebookaudiencenetwork");


    }
    /**
     * Converts milliseconds to mm:ss, or hh:mm:ss once an hour is reached. For example, 3725000 ms
     * gives 3725 s, which shows as "01:02:05", while 65000 ms shows as "01:05". Seconds are
     * truncated, not rounded.
     */
    public final String formatTime(long timeMs) {
        int totalSec = (int) (timeMs / 1000);
        int sec = totalSec % 60;
        int min = (totalSec / 60) % 60;
        int hour = totalSec / 3600;
        return hour > 0
                ? String.format("%02d:%02d:%02d", hour, min, sec)
                : String.format("%02d:%02d", min, sec);
    }
    /**
     * A double tap clicks the forward or rewind button, so the seek amount is whatever those
     * PlayerView controls apply. Every callback returns false.
     */
    public class VideoDoubleTapListener implements GestureDetector.OnDoubleTapListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (isLocked) return false;
            // The screen is split at the middle. For example, with screenWidth 1080 a tap at x 600
            // counts as the right side and triggers forward.
            boolean isRightSide = e.getX() > screenWidth / 2f;
            (isRightSide ? forwardButton : rewindButton).performClick();
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }
    }
    public class VideoGestureListener implements GestureDetector.OnGestureListener {
        /**
         * isScrollHorizontal and isOnRightSide are fixed by the first onScroll of a gesture and
         * hold until the next onDown sets isFirstScroll again.
         */
        public boolean isScrollHorizontal;
        public boolean isOnRightSide;
        public boolean isFirstScroll;
        /**
         * Each touch-down flips the controller: it is hidden when the view is activated and shown
         * otherwise. Returning true lets the detector go on to report scrolls.
         */
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            isFirstScroll = true;
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if (playerView.isActivated()) playerView.hideController();
                else playerView.showController();
            }
            return true;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {
        }

        /**
         * A single tap closes the sleep timer panel and the video list.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            timerLayout.setVisibility(View.GONE);
            videoList.setVisibility(View.GONE);
            return false;
        }


        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float distanceX, float distanceY) {
            // motionEvent is the gesture's first down event and motionEvent1 the current event. So
            // deltaY is positive when the finger moves up and deltaX is positive when it moves
            // left. Both measure the whole drag, not just the last step.
            float currentX = motionEvent.getX();
            float newY = motionEvent.getY();
            float deltaY = newY - motionEvent1.getY();
            float deltaX = currentX - motionEvent1.getX();


            if (isFirstScroll) {
                // The axis is chosen from the first scroll step, and a tie counts as horizontal.
                // After that, a diagonal drag keeps its first axis.
                isScrollHorizontal = Math.abs(distanceX) >= Math.abs(distanceY);
                isOnRightSide = currentX > screenWidth / 2f;
                isFirstScroll = false;
            }
            if (!isScrollHorizontal) {
                // The drag is scaled to the view height. For example, moving 250 px up on a 1000
                // px view gives 0.25.
                float percentage = deltaY / playerView.getHeight();
                if (isLocked) return true ;
                if (isOnRightSide) {
                    //Changing Volume
                    float maxVol = maxVolume;
                    // The volume target is the start volume plus the fraction of the maximum,
                    // truncated toward zero and clamped to 0 through maxVolume. For example, with
                    // maxVolume 15 and start 5, a 0.4 drag gives 5 + 6 = 11. A -0.5 drag gives
                    // (int) -7.5 = -7, so 5 - 7 = -2, which is clamped to 0.
                    float newVolume = percentage * maxVol;
                    if (gestureStartVolume == -1) {
                        gestureStartVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        if (gestureStartVolume < 0) gestureStartVolume = 0;
                    }
                    int targetVol = (int) newVolume + gestureStartVolume;
                    if (targetVol > maxVol) targetVol = (int) maxVol;
                    else if (targetVol < 0) targetVol = 0;

                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVol, 0);
                    // The label shows the percentage of maximum, truncated. For example, 11 of 15
                    // gives 73%, and 0 shows "off" with the muted icon.
                    int finalVol = (int) ((targetVol * 1.0 / maxVolume) * 100);
                    String text = finalVol + "%";
                    if (finalVol == 0) text = "off";
                    volumeIcon.setImageResource((finalVol == 0) ? R.drawable.ic_volume_off_white : R.drawable.ic_volume_up_white);
                    brightnessBox.setVisibility(View.GONE);
                    volumeBox.setVisibility(View.VISIBLE);
                    volumeText.setVisibility(View.VISIBLE);
                    volumeText.setText(text);
                    if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)<=0)
                        muteButton.setColorFilter(getResources().getColor(R.color.red));
                    else
                        muteButton.setColorFilter(getResources().getColor(R.color.white));

                    // LAST_VOLUME is written at every scroll step with commit, which writes
                    // synchronously on the UI thread. The mute button's restore reads this value
                    // back.
                    AppPreferences.getInstance(getApplicationContext());
                    int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    SharedPreferences.Editor editor = AppPreferences.context
                            .getSharedPreferences(AppPreferences.PREFS_NAME, Context.MODE_PRIVATE).edit();
                    editor.putInt("LAST_VOLUME", streamVolume);
                    editor.commit();


                } else {
                    // The base brightness is read from the window once per drag. The touch listener
                    // sets brightnessLevel back to -1 on ACTION_UP, so the next drag starts from the
                    // brightness at that moment. A window value of 0 or below (no override set) is
                    // taken as 0.5.
                    if (brightnessLevel < 0) {
                        brightnessLevel = getWindow().getAttributes().screenBrightness;

                        if (brightnessLevel <= 0.00f)
                            brightnessLevel = 0.50f;
                        else if (brightnessLevel < 0.01f)
                            brightnessLevel = 0.01f;
                    }
                    brightnessBox.setVisibility(View.VISIBLE);
                    WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                    // The new brightness is the base plus the drag fraction, clamped to 0.01
                    // through 1.0. For example, a base of 0.5 and a 0.3 upward drag gives 0.8,
                    // shown as "80%".
                    layoutParams.screenBrightness = brightnessLevel + percentage;
                    if (layoutParams.screenBrightness > 1.0f)
                        layoutParams.screenBrightness = 1.0f;
                    else if (layoutParams.screenBrightness < 0.01f)
                        layoutParams.screenBrightness = 0.01f;
                    String brPercent = (int) (layoutParams.screenBrightness * 100) + "%";
                    brightnessText.setText(brPercent);
                    getWindow().setAttributes(layoutParams);

                    AppPreferences.getInstance(getApplicationContext());
                    SharedPreferences.Editor editor = AppPreferences.context
                            .getSharedPreferences(AppPreferences.PREFS_NAME, Context.MODE_PRIVATE).edit();
                    // This value becomes savedBrightness on the next onCreate.
                    editor.putFloat("LAST_BRIGHTNESS", layoutParams.screenBrightness);
                    editor.commit();

                }
            }else{
                if (isLocked) return true ;
                // percentage is positive when the finger moves right. The jump is that fraction of
                // 50 s, or of the time left if that is less. For example, at 60 s of 600 s, a 0.2
                // drag gives +10 s. At 590 s the cap is only 10 s. At 10 s, a -0.5 drag would
                // reach -15 s, so it is clamped to 0 and shown as "-10s".
                float percentage = -deltaX / playerView.getWidth();
                long position = player.getCurrentPosition();

                long duration = player.getDuration();
                long delta = 50000;
                delta = (long) (percentage * Math.min(delta, duration - position));
                long newPosition = delta + position;
                if (newPosition > duration) newPosition = duration;
                else if (newPosition <= 0) {
                    delta = -position;
                    newPosition = 0;
                }
                // The cast applies to delta before the division, so the label shows whole seconds
                // truncated toward zero. A move under one second shows nothing and does not call
                // player.seekTo.
                int showDelta = (int) delta / 1000;
                if (showDelta != 0) {
                    fastForwardBox.setVisibility(View.VISIBLE);
                    String text = ((showDelta > 0) ? "+" : "") + showDelta;
                    fastForwardText.setText(text + "s");
                    fastForwardTargetText.setText(formatTime(newPosition) + "/");
                    fastForwardAllText.setText(formatTime(duration));
                    player.seekTo(newPosition);
                }
            }

            return true;
        }
        @Override
        public void onLongPress(MotionEvent motionEvent) {
        }

        /**
         * Flings are only logged. Returning false leaves the fling unconsumed.
         */
        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float velX, float velY) {
            Log.e("Fling", "onFling: ");
            return false;
        }


    }
    /**
     * Shown by onActivityResult when the overlay permission is still missing after the settings
     * screen returns.
     */
    public final void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GO TO SETTINGS", (dialog, which) -> openOverlaySettings(dialog));
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
        builder.show();
    }
    /**
     * Closes the dialog and then opens the overlay permission screen for this package with request
     * code 2084.
     */
    public void openOverlaySettings(DialogInterface dialog){
        Intent intent;
        dialog.cancel();

        if (Build.VERSION.SDK_INT >= 23)
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        else
            intent = null;
        startActivityForResult(intent, 2084);

    }

    /**
     * Request code 1234 hands the clip to the popup service and 1235 hands it to the background
     * music service. Any other code returns at once. When the overlay permission is still missing
     * for 1234 or 1235, control falls through to the permission dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1234) {
            if (Settings.canDrawOverlays(this)) {
                // A popup service that is already running is stopped first, so the new one starts
                // with this clip.
                if (AppUtils.isServiceRunning(context, backgroundService.getClass()))
                    backgroundService.onDestroy();

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                Intent serviceIntent = new Intent(ActivityVideoPlayer.this, backgroundService.getClass());
                Bundle bundle = new Bundle();
                bundle.putSerializable("videoModel", currentVideo);
                serviceIntent.putExtra("Bundle",bundle);
                // The position is read before onBackPressed, which saves it and passes the player
                // to release().
                serviceIntent.putExtra("currentPosition", player.getCurrentPosition());
                // The service gets the clip and the position read above. onBackPressed then stores
                // the position and releases the player; if the screen is locked it returns early
                // and the activity stays open.
                startService(serviceIntent);
                onBackPressed();
                return;
            }
        } else if (requestCode == 1235) {
            // Code 1235 comes from the music button or the menu, and minimizeToBackground repeats
            // its own service checks.
            if (Settings.canDrawOverlays(this)) {
                minimizeToBackground();
                return;
            }
        } else {
            return;
        }
        showPermissionDialog();
    }

    /**
     * Each branch matches one view by reference, and views without a branch do nothing.
     */
    @Override
    public void onClick(View view) {
        if (view == backButton) {
            onBackPressed();
        } else if (view == lockButton) {
            // Hides the four control groups and leaves only unlockButton. Unlocking goes through
            // toggleLock, and the LOCK preference mirrors the state.
            isLocked = !isLocked;
            LinearLayout bottomControls = findViewById(R.id.bottom_control);
            bottomControls.setVisibility(View.INVISIBLE);
            LinearLayout centerLeftControls = findViewById(R.id.center_left_control);
            centerLeftControls.setVisibility(View.INVISIBLE);
            LinearLayout topControls = findViewById(R.id.top_control);
            topControls.setVisibility(View.INVISIBLE);
            LinearLayout configureControls = findViewById(R.id.center_right_control);
            configureControls.setVisibility(View.INVISIBLE);
            unlockButton.setVisibility(View.VISIBLE);
            AppPreferences.getInstance(getApplicationContext())
                    .putBoolean("LOCK", true);
        } else if (view == nextButton) {
            // Stores the position of the clip being left before the index moves, so coming back to
            // it can offer a resume.
            resumeStore.savePosition(playlist.get(currentIndex).videoId, String.valueOf(player.getCurrentPosition()));
            currentIndex++;

                // Past the last clip, playback stops and the activity finishes. Otherwise, a
                // stored position for the new clip opens ResumeDialog, whose callback decides
                // where to start; without one, the clip starts at 0.
                if (currentIndex < playlistSize) {
                    if (player != null) player.stop(false);

                    if (resumeStore.hasPosition(playlist.get(currentIndex).videoId)) {
                        ResumeDialog dialog = new ResumeDialog(context, playlist.get(currentIndex).title, new NextResumeCallback(ActivityVideoPlayer.this));
                        dialog.show();
                    } else {
                        seekPosition = 0;
                        playFromPlaylist(); }
                } else {
                    player.stop(false);
                    this.finish();
                }
            } else if (view == prevButton) {
            // Stores the position of the clip being left, as the next button does.
            resumeStore.savePosition(playlist.get(currentIndex).videoId, String.valueOf(player.getCurrentPosition()));
            currentIndex = currentIndex - 1;
            if (player != null) player.stop(false);
                // The index is clamped at 0. For example, pressing prev on clip 0 gives -1, which
                // becomes 0, so the first clip is offered again.
                if (currentIndex < 0) currentIndex = 0;
                if (resumeStore.hasPosition(playlist.get(currentIndex).videoId)) {
                    ResumeDialog dialog = new ResumeDialog(context, playlist.get(currentIndex).title, new PrevResumeCallback(this));
                    dialog.show();
                } else {
                    seekPosition = 0;
                    playFromPlaylist();
                }
            } else if (view == unlockButton) {
            toggleLock();
        } else if (view == cropButton) {
            // The crop button cycles resize modes 0, 3, 4 and back to 0, and the icon changes each
            // time. Any other value of resizeModeIndex leaves the mode unchanged.
            if (resizeModeIndex == 0) {
                playerView.setResizeMode(3);
                resizeModeIndex = 3;
                cropButton.setImageResource(R.drawable.ic_fit);
            } else if (resizeModeIndex == 3) {
                playerView.setResizeMode(4);
                cropButton.setImageResource(R.drawable.ic_zoom);
                resizeModeIndex = 4;
            } else if (resizeModeIndex == DEFAULT_RESIZE_MODE_INDEX) {
                playerView.setResizeMode(0);
                cropButton.setImageResource(R.drawable.ic_full);
                resizeModeIndex = 0;
            }
        } else if (view == speedLabel) {
            // The dialog starts from the stored speed in hundredths. For example, 1.5 becomes 150.
            // Its buttons change speed in steps through increaseSpeed and decreaseSpeed.
            Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_playback);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            ImageButton speedDown = dialog.findViewById(R.id.sdown);
            ImageButton speedUp = dialog.findViewById(R.id.sup);
             speedText = dialog.findViewById(R.id.dspeed);

             speedValue = new AtomicInteger((int) (AppPreferences.getInstance(ActivityVideoPlayer.this).getPlaybackSpeed() * 100));
            speedText.setText(Integer.toString(speedValue.get()));
            speedDown.setOnClickListener(view1 -> decreaseSpeed(speedValue));
            speedUp.setOnClickListener(view1 -> increaseSpeed(speedValue));
            dialog.show();
        } else if (view == repeatButton) {
            // The current state comes from isRepeatOne. Each branch switches the player's repeat
            // mode and writes the new state under the "start" key.
            if (AppPreferences.getInstance(getApplicationContext()).isRepeatOne()) {
                repeatButton.setImageResource(R.drawable.ic_repeat);
                player.setRepeatMode(Player.REPEAT_MODE_OFF);
                nextButton.setColorFilter(getResources().getColor(R.color.white));
                prevButton.setColorFilter(getResources().getColor(R.color.white));
                nextButton.setClickable(true);
                prevButton.setClickable(true);
                // With repeat off, next and prev are clickable again. With repeat one, both are
                // tinted and made unclickable, so the clip loops instead.
                AppPreferences.getInstance(getApplicationContext()).putBoolean("start", false);
            } else {
                repeatButton.setImageResource(R.drawable.ic_repeatone);
                player.setRepeatMode(Player.REPEAT_MODE_ONE);
                nextButton.setColorFilter(getResources().getColor(R.color.repeatOnColor));
                prevButton.setColorFilter(getResources().getColor(R.color.repeatOnColor));
                prevButton.setClickable(false);
                nextButton.setClickable(false);
                AppPreferences.getInstance(getApplicationContext()).putBoolean("start", true);
            }

        } else if (view == rotateButton) {
            // Requests the other orientation with sensor variants, so the device can still flip
            // within the chosen orientation.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            else
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (view == equalizerButton) {
            // A session id of 0 means the player has no audio session to attach to, so only a
            // toast is shown.
            int sessionId = player.getAudioSessionId();
            Log.v("sessionId", "" + sessionId);
            if (sessionId == 0)
                Toast.makeText(this, "No Sound", Toast.LENGTH_SHORT).show();
            else {
                //customize the equalizer settings
                d2.a_2.t0 = ContextCompat.getColor(this, R.color.equalizerTheme);
                d2.a_2.r0 = ContextCompat.getColor(this, R.color.white);
                ContextCompat.getColor(this, R.color.playingCardColor);
                ContextCompat.getColor(this, R.color.primaryDarkColor);

                d2.a_2.s0 = ContextCompat.getColor(this, R.color.white);

                //parameter to equalizer contain the audio session id
                //which is used to start control that session in equalizer appropriately
                Bundle equalizerArgs = new Bundle();
                d2.a_2 equalizerFragment = new d2.a_2();
                equalizerFragment.q0 = sessionId;
                equalizerFragment.setArguments(equalizerArgs);
                equalizerFragment.show(getSupportFragmentManager(), "eq");
            }
        } else if (view == muteButton) {
            // Any nonzero volume is set to 0 at once, without a system volume UI.
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != 0) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                muteButton.setColorFilter(getResources().getColor(R.color.red));
            } else {
                muteButton.setColorFilter(getResources().getColor(R.color.white));
                 // Unmuting restores the last stored volume, or half of maxVolume when the stored
                 // value is 0.
                 int restoredVolume = AppPreferences.getInstance(getApplicationContext()).getLastVolume() == 0 ? maxVolume / 2 : AppPreferences.getInstance(getApplicationContext()).getLastVolume();
                // The restored volume also comes from the preference that the volume drag writes
                // at each step.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, restoredVolume, 0);
            }
        }else if (view==listButton){
            // Rebuilt on each open so the adapter receives the current index.
            showVideoList();
            videoList.setVisibility(View.VISIBLE);
        }else if (view==moreButton){
            // The sleep item opens the timer panel. The background item checks the overlay
            // permission on API 23 and above and sends any grant result through request code 1235.
            PopupMenu popup = new PopupMenu(context,moreButton);
            popup.getMenuInflater().inflate(R.menu.other_option, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {

                    if (item.getItemId() == R.id.moreBackground) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (!Settings.canDrawOverlays(ActivityVideoPlayer.this))
                                startActivityForResult((new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + ActivityVideoPlayer.this.getPackageName()))), 1235);
                            else
                                minimizeToBackground();
                            return false;
                        }

                    } else if (item.getItemId() == R.id.moreSleep) {

                        timerLayout.setVisibility(View.VISIBLE);
                    }
                    return true;
                }
            });
            popup.show();
        }
        else if (view==musicButton){

            // On API 23 and above, playback moves to the background only with the overlay
            // permission. Otherwise the settings screen opens, and onActivityResult continues with
            // code 1235.
            if (Build.VERSION.SDK_INT >= 23) {
                if (!Settings.canDrawOverlays(ActivityVideoPlayer.this)) {
                    startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName())), 1235);
                    return;
                }

            }
            minimizeToBackground();
        }

    }

    /**
     * Stops whichever background service is running, then starts the music service in the
     * foreground with the full list, the current index and the position, and leaves the screen.
     */
    public void minimizeToBackground() {
        if (AppUtils.isServiceRunning(context, backgroundService.getClass()))
            backgroundService.onDestroy();
        if (AppUtils.isServiceRunning(context, musicService.getClass()))
            musicService.onDestroy();

        Intent serviceIntent = new Intent(ActivityVideoPlayer.this, musicService.getClass());
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoList", videos);
        serviceIntent.putExtra("Bundle", bundle);
        serviceIntent.putExtra("videoPosition", currentIndex);
        // The position is read here, before onBackPressed releases the player.
        serviceIntent.putExtra("currentPosition", player.getCurrentPosition());
        serviceIntent.setAction("START_FOREGROUND");
        startService(serviceIntent);
        onBackPressed();
    }

    /**
     * Creates a new adapter on every call. A clicked item releases the current player and plays
     * that position from the start.
     */
    public final void showVideoList() {
        if (videoAdapter != null) videoAdapter = null;

        videoAdapter = new VideoListAdapter(context, videos, currentIndex, new OnVideoItemListener() {
            @Override
            public void onVideoClick(ArrayList<VideoModel> videoList, VideoModel theVideo, int position) {
                if (player != null) {
                    player.stop(false);
                    player.release();
                }
                currentIndex = position;
                seekPosition = 0;
                playCurrentVideo();
                // playCurrentVideo reads videos.get(currentIndex) and not currentVideo, so setting
                // currentVideo after it does not change which clip plays.
                currentVideo = theVideo;
            }

            @Override
            public void onVideoOptionsClick(ArrayList<VideoModel> videoList, VideoModel theVideo, int position) {

            }
        });

        // A one-row horizontal grid, so the list scrolls sideways.
        videoList.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));


        videoList.setAdapter(videoAdapter);
    }

    /**
     * Builds a fresh player for videos.get(currentIndex) without releasing any earlier one, so
     * callers release the old player first. savedBrightness is read only in onCreate, so each call
     * also resets the window to that brightness.
     */
    public final void playCurrentVideo() {
        windowParams = getWindow().getAttributes();
        windowParams.screenBrightness = savedBrightness;
        getWindow().setAttributes(windowParams);

        player = new SimpleExoPlayer.Builder(this).build();

        // Reads the clip as a single progressive file from its URI, using the default extractors
        // to find the container format.
        MediaSource mediaSource = new ProgressiveMediaSource.Factory(
                new DefaultDataSourceFactory(context, Util.getUserAgent(context, "TikTok")),
                new DefaultExtractorsFactory())
                .createMediaSource(Uri.parse(videos.get(currentIndex).videoUri));

        player.prepare(mediaSource);
        playerView.setPlayer(player);
        player.setPlayWhenReady(true);
        player.setPlaybackParameters(playbackParams);
        player.addListener(new PlayerEventListener(this));


        // The seek comes after prepare and binding, and starts playback at seekPosition, which is
        // 0 on fresh starts.
        player.seekTo(seekPosition);
        titleView.setText(videos.get(currentIndex).displayName);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppPreferences.getInstance(getApplicationContext()).isRepeatOne();
    }

    /**
     * Unlocks first so the controls are visible on return. The player is paused but not released,
     * and onResume does not restart it.
     */
    @Override
    public void onPause() {
        if (isLocked) toggleLock();

        if (player != null && player.getPlayWhenReady())
            player.setPlayWhenReady(false);

        super.onPause();
    }




    /**
     * Resets every option to white, then highlights the chosen one. Choosing the active duration
     * keeps the countdown running. For example, with 30 active, tapping 30 changes nothing while
     * tapping 45 restarts at 45. The panel closes after any choice.
     */
    public void onTimerSet(View view) {
        timerOffText.setTextColor(getResources().getColor(R.color.white));
        timerMin15.setTextColor(getResources().getColor(R.color.white));
        timerMin30.setTextColor(getResources().getColor(R.color.white));
        timerMin45.setTextColor(getResources().getColor(R.color.white));
        timerMin60.setTextColor(getResources().getColor(R.color.white));


        switch (view.getId()) {
            case R.id.tvTimerOff:
                timerOffText.setTextColor(getResources().getColor(R.color.timerSetColor));
                // "Off" clears sleepMinutesDefault only when a timer exists. Without one, the
                // value is already 0.
                if (sleepTimer != null) {
                    sleepTimer.cancel();
                    sleepTimer = null;
                    timerText.setVisibility(View.GONE);
                    sleepMinutesDefault = 0;
                }
                break;
            case R.id.timerMin15:
                timerMin15.setTextColor(getResources().getColor(R.color.timerSetColor));

                if (sleepMinutesDefault != 15) {
                    sleepMinutesDefault = 15;
                    startSleepTimer();
                }
                break;
            case R.id.timerMin30:
                timerMin30.setTextColor(getResources().getColor(R.color.timerSetColor));
                if (sleepMinutesDefault != 30) {
                    sleepMinutesDefault = 30;
                    startSleepTimer();
                }
                break;
            case R.id.timerMin45:
                timerMin45.setTextColor(getResources().getColor(R.color.timerSetColor));
                if (sleepMinutesDefault != 45) {
                    sleepMinutesDefault = 45;
                    startSleepTimer();
                }
                break;
            case R.id.timerMin60:
                timerMin60.setTextColor(getResources().getColor(R.color.timerSetColor));
                if (sleepMinutesDefault != 60) {
                    sleepMinutesDefault = 60;
                    startSleepTimer();
                }
                break;

        }
        timerLayout.setVisibility(View.GONE);
    }

    /**
     * Any earlier timer is cancelled first, so only one countdown runs. When it ends it hides the
     * label, unlocks the screen and calls onBackPressed.
     */
    public final void startSleepTimer() {

        if (sleepTimer != null) {
            sleepTimer.cancel();
            sleepTimer = null;
        }

        // The label shows time left. For example, 1805000 ms left shows as "00:30:05". The longest
        // choice is 60 minutes, so the hour field stays below 24.
        sleepTimer = new CountDownTimer(TimeUnit.MINUTES.toMillis(sleepMinutesDefault), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timerText.setVisibility(View.VISIBLE);
                int seconds = (int) (millisUntilFinished / 1000) % 60;
                int minutes = (int) (millisUntilFinished / 60000 % 60);
                int hours = (int) (millisUntilFinished / 3600000 % 24);
                timerText.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
            }

            @Override
            public void onFinish() {
                timerText.setVisibility(View.GONE);
                // Unlocks first because onBackPressed returns at once while isLocked is true.
                if (isLocked) toggleLock();
                onBackPressed();
            }
        };
        sleepTimer.start();


    }

    /**
     * Releases the current player and builds a new one for playlist.get(currentIndex), starting at
     * seekPosition, which the caller sets beforehand. Unlike playCurrentVideo, it leaves window
     * brightness alone and refreshes the speed label.
     */
    public void playFromPlaylist() {
        player.stop(false);
        player.release();
        currentVideo = playlist.get(currentIndex);
        player = new SimpleExoPlayer.Builder(context, new DefaultRenderersFactory(getBaseContext()))
                .setTrackSelector(new DefaultTrackSelector(context))
                .setLoadControl(new DefaultLoadControl()).build();
        MediaSource mediaSource = new ProgressiveMediaSource.Factory(
                new DefaultDataSourceFactory(context, Util.getUserAgent(context, "TikTok")),
                new DefaultExtractorsFactory())
                .createMediaSource(Uri.parse(playlist.get(currentIndex).videoUri));
        player.prepare(mediaSource);
        playerView.setPlayer(player);
        player.setPlayWhenReady(true);
        player.seekTo(seekPosition);
        player.setPlaybackParameters(playbackParams);
        player.addListener(new PlayerEventListener(this));
        speedLabel.setText(String.format("%sX", playbackSpeed));
        titleView.setText(playlist.get(currentIndex).displayName);
    }

    public final void increaseSpeed(AtomicInteger speedValue) {
        // Below 1.0x the speed rises in steps of 5, and from 1.0x upward in steps of 10. A step
        // above 401 is undone. For example, 95 becomes 100, 100 becomes 110, and 400 becomes 410,
        // which is undone back to 400.
        if (speedValue.get() < 100) {
            speedValue.set(speedValue.get() + 5);
        } else {
            speedValue.set(speedValue.get() + 10);
            if (speedValue.get() > 401) {
                speedValue.set(speedValue.get() - 10);
            }
        }

        setPlaybackSpeed(speedValue.get());
    }

    public final void decreaseSpeed(AtomicInteger speedValue) {
        // Above 1.0x the speed falls in steps of 10, and at 1.0x or below in steps of 5. A result
        // below 24 is undone. For example, 110 becomes 100, 100 becomes 95, and 25 becomes 20,
        // which goes back to 25.
        if (speedValue.get() > 100) {
            speedValue.set(speedValue.get() - 10);
        } else {

            speedValue.set(speedValue.get() - 5);
            if (speedValue.get() < 24)
                speedValue.set(speedValue.get() + 5);
        }

        setPlaybackSpeed(speedValue.get());


    }

    /**
     * Needs speedText from the open speed dialog, so only the dialog's buttons call it. For
     * example, 125 becomes 1.25f, shown as "1.25X", with pitch kept at 1.0.
     */
    public final void setPlaybackSpeed(int speed) {

        speedText.setText(Integer.toString(speed));
        playbackSpeed = speed / 100f;
        speedLabel.setText(String.format("%sX", playbackSpeed));
        playbackParams = new PlaybackParameters(playbackSpeed, 1.0f);
        player.setPlaybackParameters(playbackParams);


        // Stored so the next onCreate starts at this speed.
        AppPreferences.getInstance(getApplicationContext()).setPlaybackSpeed(playbackSpeed);


    }

    /**
     * Flips isLocked but always shows the controls and writes LOCK false, so it acts only as the
     * unlock step. onPause and the sleep timer call it only while isLocked is true.
     */
    public final void toggleLock() {
        isLocked = !isLocked;
        LinearLayout bottomControls = findViewById(R.id.bottom_control);
        bottomControls.setVisibility(View.VISIBLE);
        LinearLayout centerLeftControls = findViewById(R.id.center_left_control);
        centerLeftControls.setVisibility(View.VISIBLE);
        LinearLayout topControls = findViewById(R.id.top_control);
        topControls.setVisibility(View.VISIBLE);
        LinearLayout configureControls = findViewById(R.id.center_right_control);
        configureControls.setVisibility(View.VISIBLE);
        unlockButton.setVisibility(View.INVISIBLE);
        AppPreferences.getInstance(getApplicationContext()).putBoolean("LOCK", false);
    }

    /**
     * Releases the player and cancels both timers, so no timer callback runs after the activity is
     * gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) player.release();
        if (progressTimer != null) progressTimer.cancel();
        if (sleepTimer != null) sleepTimer.cancel();
    }

    /**
     * In landscape the title spans the full long side of the display.
     */
    public final void applyFullTitleWidth() {
        ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
        layoutParams.width = screenWidth;
        titleView.setLayoutParams(layoutParams);
    }

    public final void applyNarrowTitleWidth() {
        ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
        // In portrait the title gets a seventh of the short side. For example, 1080 px gives 154
        // px.
        layoutParams.width = screenWidth / 7;
        titleView.setLayoutParams(layoutParams);
    }

    /**
     * Recomputes screenWidth from the metrics stored in onCreate, so the gesture split follows the
     * new orientation. Any orientation other than portrait takes the landscape width.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
            screenWidth=Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
            applyNarrowTitleWidth();

        } else {
            screenWidth=Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
            applyFullTitleWidth();
        }
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            applyFullTitleWidth();
        else if (orientation == Configuration.ORIENTATION_PORTRAIT)
            applyNarrowTitleWidth();
    }



    /**
     * Also releases the player and cancels the progress timer. Setting the timer field to null
     * lets onDestroy skip it.
     */
    @Override
    public void finish() {
        super.finish();
        if (player != null) player.release();
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * Ignored while locked. Otherwise it stores the position of currentVideo, or 0 without a
     * player, and then releases the player. The back button, the sleep timer and the background
     * hand-offs all leave through here.
     */
    @Override
    public void onBackPressed() {
        if (isLocked)
            return;

        resumeStore.savePosition(currentVideo.videoId, String.valueOf(player == null ? 0 : player.getCurrentPosition()));
        if (player != null)
            player.release();
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
