/*
 * Plays a video file from a path onto a SurfaceView, keeps a SeekBar and a PlayerListener told of
 * progress, and shrinks the surface when the video is bigger than the screen. prepare stores the
 * path and start offset; if the surface does not exist yet the request waits, and surfaceCreated
 * replays it. A successful prepare leaves the player paused at the offset. start and pause toggle
 * the playing flag, which lets the once-a-second timer post messages to a main-looper handler that
 * converts the position to seek bar units. stop releases the MediaPlayer, so prepare must run
 * again before start; release also ends the timer.
 */
package com.baidu.navi.logic.video;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.baidu.navisdk.util.common.LogUtil;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayer2 implements
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, SurfaceHolder.Callback {
    /**
     * Runs progressTask once a second from construction until release, on the timer's own thread
     * rather than the UI thread.
     */
    private Timer timer = new Timer(getClass().getSimpleName());

    /**
     * Null until the first prepare with a ready surface and again after stop, so the next prepare
     * then builds a new instance.
     */
    public MediaPlayer mediaPlayer;

    private Context context = null;

    /**
     * Created on the main looper by initHandler; both prepare and the timer post empty messages to
     * it, so seek bar updates run on the UI thread.
     */
    private Handler handler = null;

    /**
     * Millisecond offset of a prepare request; surfaceCreated passes it back to prepare, and a
     * successful prepare sets it to -1.
     */
    private int startPosition = 0;

    /**
     * Filled in onPrepared from the player, then overwritten with the scaled size when the video
     * is larger than the display.
     */
    private int videoWidth;

    private int videoHeight;

    private SurfaceView surfaceView;

    private Display currDisplay;

    private SurfaceHolder surfaceHolder;

    /**
     * True between a successful start and the next pause or stop; the timer and onCompletion do
     * nothing while it is false.
     */
    private boolean playing;

    private SeekBar seekBar;

    private boolean surfaceReady = false;

    private PlayerListener listener = null;

    /**
     * Non-null means a prepare request still waits for a surface; a successful prepare sets it to
     * null so surfaceCreated does not prepare again.
     */
    private String videoPath = "";

    /**
     * context must be assigned before initHandler, which reads this.context to reach the main
     * looper. The timer starts at once, but its ticks do nothing until a player is playing.
     */
    public VideoPlayer2(SurfaceView surface, SeekBar seekBar, Context context) {
        this.context = context;
        initHandler(context);
        this.surfaceView = surface;
        this.surfaceView.setZOrderMediaOverlay(true);
        this.surfaceHolder = this.surfaceView.getHolder();
        this.surfaceHolder.addCallback(this);
        this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        this.seekBar = seekBar;
        timer.schedule(progressTask, 0, 1000);
    }

    /**
     * onProgress gets the position in seek bar units, then in milliseconds; onPlayComplete follows
     * a playback end that has already stopped and released the player.
     */
    public interface PlayerListener {
        void onProgress(int percent, int progress);
        void onPlayComplete();
        void onPlayerPrepared(MediaPlayer player);
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /** 准备播放相关资源
     */
    public boolean prepare(String path, int milisecond) {
        // Returns false only when the player throws during setup; with no surface yet it returns
        // true having only stored the request.
        boolean ret = true;
        LogUtil.e("BNVideoPlayer", "prepareBeforePlay");
        this.videoPath = path;
        this.startPosition = milisecond;
        if (this.surfaceReady) {
            try {
                // A new player gets this object as each of its listeners once, and the same
                // instance keeps them through later resets.
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDisplay(surfaceHolder);
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setOnBufferingUpdateListener(this);
                    mediaPlayer.setOnPreparedListener(this);
                    mediaPlayer.setOnCompletionListener(this);
                    mediaPlayer.setOnErrorListener(this);
                    mediaPlayer.setOnInfoListener(this);
                }else {
                    // reset takes the existing player back to the idle state where setDataSource
                    // is allowed again, and the display is attached anew from the current holder,
                    // which surfaceCreated may have replaced.
                    mediaPlayer.reset();
                    mediaPlayer.setDisplay(surfaceHolder);
                }
                mediaPlayer.setDataSource(path);
                // prepare blocks the calling thread until the source can be played, so seekTo on
                // the next line acts on a ready player.
                mediaPlayer.prepare();
                mediaPlayer.seekTo(milisecond);
                // One immediate update puts the seek bar at the start offset before playback
                // begins, since the timer posts only while playing.
                handler.sendEmptyMessage(0);
                this.videoPath = null;
                startPosition = -1;

            } catch (IllegalArgumentException e) {
                ret = false;
            } catch (IllegalStateException e) {
                ret = false;
            } catch (IOException e) {
                ret = false;
            }
        }
        return ret;
    }

    /** 播放
     */
    public boolean start() {
        // Returns false when no player exists or start throws; playing is set only after start
        // returns.
        boolean ret = true;
        if(mediaPlayer != null) {
            try {
                mediaPlayer.start();
                playing = true;

            } catch (Exception e) {
                ret = false;
            }
        } else {
            ret = false;
        }

        return ret;
    }

    /** 暂停
     */
    public boolean pause() {
        // Returns false when no player exists or pause throws; clearing playing stops the timer
        // from posting updates.
        boolean ret = true;
        if(mediaPlayer!=null){
            try {
                mediaPlayer.pause();
                playing = false;
            } catch (Exception e) {
                ret = false;
            }
        } else {
            ret = false;
        }
        return ret;
    }

    /** 停止并释放播放器
     */
    public boolean stop() {
        // Returns false when there is no player; playing is cleared first so the timer stops
        // posting before the player goes away.
        boolean ret = true;
        try {
            if(mediaPlayer!=null){
                playing = false;
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }else {
                ret = false;
            }
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    /**
     * Stops and releases the player and ends the progress timer; the view player is used no more.
     */
    public void release() {
        stop();
        timer.cancel();
    }

    /**
     * 跳转到指定播放位置
     */
    public void seekTo(int msec) {
        // Ignored when there is no player; the offset is also stored so a replayed prepare would
        // start there.
        if(mediaPlayer!=null){
            mediaPlayer.seekTo(msec);
            startPosition = msec;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtil.e("BNVideoPlayer", "surface created");
        this.surfaceHolder = holder;
        // surfaceReady is raised on every create; a pending request is then replayed.
        this.surfaceReady = true;
        if(this.videoPath != null){
            this.prepare(this.videoPath, this.startPosition);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtil.e("BNVideoPlayer", "surface changed");
        this.surfaceHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtil.e("mMediaPlayer", "surface destroyed");
        // The player is not released here; prepare calls made before the next surfaceCreated only
        // store their request.
        this.surfaceHolder = null;
        this.surfaceReady = false;
    }

    TimerTask progressTask = new TimerTask() {

        @Override
        public void run() {
            // Runs on the timer thread and only posts; reading the position and writing the seek
            // bar happen in the handler on the main thread. Skipping ticks while the bar is
            // pressed keeps the thumb where the user is dragging it.
            if(mediaPlayer != null && seekBar != null && playing){
                if(playing && mediaPlayer.isPlaying() && !seekBar.isPressed()) {
                    handler.sendEmptyMessage(0);
                }
            }
        }
    };

    @Override
    public void onPrepared(MediaPlayer mMediaPlayer) {
        // The size is read from the field rather than the parameter; they are the same player once
        // prepare has run.
        if(mediaPlayer != null){
            videoWidth = mediaPlayer.getVideoWidth();
            videoHeight = mediaPlayer.getVideoHeight();
        }

        if(this.surfaceView != null){
            WindowManager wm = (WindowManager) (this.context.getSystemService(Context.WINDOW_SERVICE));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(surfaceView.getLayoutParams());
            currDisplay = wm.getDefaultDisplay();
            // 视频超出屏幕时按比例缩小
            if (currDisplay != null) {
                // Scales by the larger overflow ratio so both sides fit and the aspect is kept.
                // Example: a 1920x1080 video on a 1080x1920 display gives ratios 1.778 and 0.5625,
                // so ratio 1.778 yields 1080 wide and ceil(607.5) = 608 high. Videos that fit
                // leave the layout untouched.
                if (videoWidth > currDisplay.getWidth() || videoHeight > currDisplay.getHeight()) {
                    float widthRatio = (float) videoWidth / (float) currDisplay.getWidth();
                    float heightRatio =(float) videoHeight /(float) currDisplay.getHeight();

                    float ratio = Math.max(widthRatio, heightRatio);
                    videoWidth = (int) Math.ceil((float) videoWidth / ratio);
                    videoHeight = (int) Math.ceil((float) videoHeight / ratio);
                    lp.height = videoHeight;
                    lp.width = videoWidth;
                    this.surfaceView.setLayoutParams(lp);
                    if(surfaceHolder != null){
                        surfaceHolder.setFixedSize(videoWidth, videoHeight);
                    }
                } 
            }
        }

        if (this.listener != null) {
            listener.onPlayerPrepared(mMediaPlayer);
        }

        LogUtil.e("mMediaPlayer", "onPrepared");
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.getCurrentPosition();
        mp.getDuration();
        // Completion is acted on only while a listener is set and playback was started; the player
        // is then released, so the bar is filled to 100 by hand and prepare must run again before
        // another play.
        if (this.listener !=null && playing) {
            this.stop();
            if (this.seekBar != null) {
                this.seekBar.setProgress(100);
            }
            if (this.listener !=null) {
                this.listener.onPlayComplete();
            }
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (seekBar != null) {
            // The raw buffer percent becomes secondary progress, which lines up with primary
            // progress only when the bar's max is 100; currentProgress is only logged.
            seekBar.setSecondaryProgress(percent);
            if(mediaPlayer.getDuration() > 0){
                int currentProgress = seekBar.getMax()
                        * mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration();
                LogUtil.e(currentProgress + "% play", percent + "% buffer");
            }
        }
    }

    private void initHandler(Context context) {
        handler = new Handler(this.context.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                // Progress is the position scaled to the bar's max, e.g. max 1000 at 45000 ms of
                // 90000 ms gives 500. With a duration of zero or less the bar is left alone and
                // the listener gets 0 along with the position in milliseconds.
                if(mediaPlayer != null){
                    int position = mediaPlayer.getCurrentPosition();
                    int duration = mediaPlayer.getDuration();
                    int posisiton = 0;
                    if (duration > 0) {
                        posisiton = seekBar.getMax() * position / duration;
                        seekBar.setProgress(posisiton);
                    }
                    if (listener != null) {
                        listener.onProgress(posisiton, mediaPlayer.getCurrentPosition());
                    }
                }
            }
        };
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer call onCompletion after this error. After server death
        // the player is reset but kept, so the next prepare reuses it through reset.
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            LogUtil.e("BNVideoPlayer", "MEDIA_ERROR_SERVER_DIED");
            mediaPlayer.reset();
        } else if (what == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
            LogUtil.e("BNVideoPlayer", "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
        } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
            LogUtil.e("BNVideoPlayer", "MEDIA_ERROR_UNKNOWN");
        }
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Info events are only logged; returning false marks them as not handled.
        switch(what){
        case MediaPlayer.MEDIA_INFO_UNKNOWN:
            LogUtil.e("BNVideoPlayer", "MEDIA_INFO_UNKNOWN extar is :" + extra);
            break;
        case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
            LogUtil.e("BNVideoPlayer", "MEDIA_INFO_VIDEO_TRACK_LAGGING extar is :" + extra);
            break;
         case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
            LogUtil.e("BNVideoPlayer", "MEDIA_INFO_BAD_INTERLEAVING extar is :" + extra);
            break;
         case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
            LogUtil.e("BNVideoPlayer", "MEDIA_INFO_NOT_SEEKABLE extar is :" + extra);
            break;
         case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
            LogUtil.e("BNVideoPlayer", "MEDIA_INFO_METADATA_UPDATE extar is :" + extra);
            break;
        }
        return false;
    }
}
