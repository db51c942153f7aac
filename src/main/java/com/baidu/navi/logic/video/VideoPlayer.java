/*
 * Plays a playlist of recorded video segments one at a time, each with an optional per-second
 * subtitle file, and reports progress to one PlaybackListener. bindView() creates the VideoPlayer2
 * view player, the subtitle loader and a main-looper Handler. play(index) then loads a segment and
 * its subtitles, and resume() starts playback and turns on counting. While playing, a Timer thread
 * ticks once per second, advancing elapsed and remaining seconds and posting the elapsed second to
 * the Handler, which looks up that second's subtitle on the main thread. Callbacks from
 * VideoPlayer2 record the percent and millisecond position, so a later play() of the same segment
 * can continue from there.
 */
package com.baidu.navi.logic.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.widget.SeekBar;

import com.baidu.navi.logic.news.report.RecordInfo;
import com.baidu.navi.logic.news.report.TimedRecord;
import com.baidu.navisdk.util.common.SysOSAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放分段视频和播放控制
 */
public class VideoPlayer {
    /**
     * Volatile so the double-checked locking in getInstance() sees a fully built instance.
     */
    private static volatile VideoPlayer instance = null;
    
    private VideoPlayer2 playerView;
    private PlaybackListener listener;

    private String videoDir;
    private Timer timer; 
    private volatile boolean playing = false;
    private Context context;
    private Handler handler;
    
    private ArrayList<TimedRecord> playlist;
    private static int elapsedSeconds = 0; // 当前已播放秒数
    private static long baseTime = 0; // 起始时间
    
    
    private static long remainingSeconds = 0; // 剩余时间（当前视频）
    private static int currentIndex = -1; // 当前播放段索引
    /**
     * Millisecond position last reported by onProgress(); a play() of the same index passes it to
     * prepare() to continue from there.
     */
    private static int lastPlayMillis = 0; // 上次播放毫秒
    /**
     * Ranges from 0 to 100; it becomes 100 after a segment completes, which makes the next play()
     * start the segment over.
     */
    private static int progressPercent = 0; // 进度百分比
    private TimedRecord currentItem; // 当前播放段
    private RecordInfo currentSubtitle = new RecordInfo(); // 当前字幕
    private SubtitleFile subtitleParser; // 字幕解析
    private ArrayList<RecordInfo> subtitles = new ArrayList<RecordInfo>();
   
    
    private VideoPlayer() {
        videoDir = SysOSAPI.getInstance().GetSDCardPath() + "/cardrv/"; // 视频和字幕存储路径
        File fout = new File(videoDir);
        if (!fout.exists()) {
            fout.mkdirs();
        }    
        
        // The timer starts with the singleton and ticks even when nothing plays; PlayTimerTask
        // returns early unless playing is true.
        startTimer();
    }
    
    public static VideoPlayer getInstance() {
        if (instance == null) {
            synchronized (VideoPlayer.class) {
                if (instance == null) {
                    instance = new VideoPlayer();                    
                }
            }
        }
        return instance;
    }
    
    /**
     * bindView() must be called before play(), because play() uses subtitleParser, and the handler
     * and player view are only created here. The view player of an earlier view is released.
     */
    public void bindView(SurfaceView playView, SeekBar positionBar, Context c) {
        if (playerView != null) {
            playerView.release();
        }
        playerView = new VideoPlayer2(playView, positionBar, c);
        subtitleParser = new SubtitleFile(videoDir);
        context = c;
        playerView.setListener(playerCallback);
        initHandler(c);
    }
    
    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the entries into the player's own list, so later changes to the caller's list do not
     * change the playlist.
     */
    public void setPlaylist(ArrayList<TimedRecord> list) {
        if (playlist == null) {
            playlist = new ArrayList<TimedRecord>();
        }
        playlist.clear();
        playlist.addAll(list);
    }

    public int getPlaylistSize() {
        return (playlist == null) ? 0 : playlist.size();
    }
    
    private void initHandler(Context c){
        if(c != null){
            // The Handler runs on the main looper, so listener callbacks triggered by timer ticks
            // reach the UI thread.
            handler = new Handler(context.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {   
                    switch(msg.what) {
                        case 1:
                            if (listener != null && subtitles != null && currentItem != null) {
                                int seconds = msg.arg1;
                                RecordInfo info = null;
                                // Seconds past the last subtitle entry give a null RecordInfo,
                                // which the listener's subtitle callback allows.
                                if (seconds < subtitles.size()) {
                                    info = subtitles.get(seconds);
                                }
                                // Wall-clock time of the tick: segment start plus elapsed seconds,
                                // e.g. 12 s adds 12000 ms.
                                long starttime = baseTime + seconds * 1000L;
                                listener.onSubtitleChange(info, starttime, seconds, remainingSeconds);
                            }
                            
                            break;
                        default:
                            break;
                    }
                }
            };
        }
    }
    
    public synchronized boolean play(int index) { // 从0开始
        boolean playing = false;
        String videoPath = null;
        String subPath = null;
        // An empty playlist or an index outside 0..size-1 leaves videoPath null, so nothing is
        // prepared and false is returned.
        if (playlist != null && playlist.size() > 0 && index >= 0 && index < playlist.size()) {
            currentItem = playlist.get(index);
            videoPath = currentItem.title;
            subPath = currentItem.content;
            baseTime = currentItem.createDate.getTime();
            // The segment's priority field holds its length in seconds and starts out as the
            // remaining time.
            remainingSeconds = currentItem.priority;
            elapsedSeconds = 0;
        }
        if (subPath != null) {
            subtitles.clear();
            subtitles.addAll(subtitleParser.loadSubtitles(subPath));
        }
        
        if (videoPath != null && playerView != null) {
            // Continuing the same segment: prepare at the saved millisecond, and updateSubtitle()
            // recomputes elapsed seconds from the saved percent, e.g. 40% of 150 s gives 60 s.
            if (index == currentIndex && progressPercent < 100) { // 继续播放当前段
                boolean ret = playerView.prepare(videoPath, lastPlayMillis);
                if (ret) {
                    updateSubtitle();
                    currentIndex = index;
                    playing = true;
                }
            } else { // 从头播放该段
                // Any other index, or a finished segment, starts at 0 and clears the saved
                // position.
                boolean ret = playerView.prepare(videoPath, 0);
                if (ret) {
                    currentIndex = index;
                    progressPercent = 0;
                    lastPlayMillis = 0;
                    updateSubtitle();
                    playing = true;
                }                
            }
        }        
        
        this.playing = false; // 计时在 resume() 后才开始
        return playing;
    }
    
    public boolean resume() { 
        boolean ret = false;
        if (playerView != null) {
            long now = System.currentTimeMillis();
            Date md = new Date(now);
            boolean status = playerView.start();
            if (status) {
                // Stamps the current subtitle's end time with the start moment, and enables timer
                // counting only when the view player actually started.
                currentSubtitle.endTime = now;
                playing = true;
                ret = true;
            }
        }
        return ret;
    }
    
    public boolean pause() {
        boolean ret = false;
        if (playerView != null) {
            boolean status = playerView.pause();
            if (status) {
                playing = false;
                ret = true;
            }
        }
        return ret;
    }
    
    /**
     * Clears the current subtitle and the elapsed seconds but keeps currentIndex, lastPlayMillis
     * and progressPercent, so a later play() of the same index can still continue.
     */
    public synchronized boolean stop() {
        boolean ret = false;
        if (playerView != null) {
            playerView.stop();            
            currentSubtitle.endTime = 0;
            currentSubtitle.startTime = 0;
            currentSubtitle.type = 0;
            currentSubtitle.data = "";
            playing = false;
            elapsedSeconds = 0;
            ret = true;
        }
        return ret;
    }

    /**
     * Forgets position and index so the next play() starts its segment from the beginning; the
     * playlist and subtitles are kept.
     */
    public synchronized void reset() {
        playing = false;
        baseTime = 0; // 起始时间
        remainingSeconds = 0; 
        currentIndex = -1; // 当前播放段索引
        lastPlayMillis = 0; 
        progressPercent = 0; 
    }

    public synchronized void seekToPercent(int percent) {
        if (playerView != null) {
        	progressPercent = percent;
            updateSubtitle();
            // Seeks to the whole second derived from the percent, e.g. 50% of 120 s is 60 s, so
            // seekTo(60000).
            playerView.seekTo(elapsedSeconds * 1000);
        }
    }
    
    public void deleteCurrent() {
        deleteItem(currentIndex);
    }
    
    /**
     * Deletes the segment's video and subtitle files and removes it from the playlist; an
     * exception thrown before remove() leaves the list as it was.
     */
    public void deleteItem(int index) {
        if (playlist != null && playlist.size() > 0 && index >= 0 && index < playlist.size()) {
            TimedRecord item = playlist.get(index);
            if (item != null) {
                try {
                    File videoFile = new File(item.title);
                    if (videoFile.exists()) {
                        videoFile.delete();
                    }
                    File subFile = new File(item.content);
                    if (subFile.exists()) {
                        subFile.delete();
                    }                    
                    playlist.remove(index);
                    // Keeps currentIndex pointing at the same segment: deleting index 1 while 3
                    // plays moves it to 2, and deleting the playing one clears it.
                    if (index == currentIndex) {
                        currentIndex = -1;
                        lastPlayMillis = 0;
                    } else if (index < currentIndex) {
                        currentIndex--;
                    }
                } catch (Exception e) {}
            }
        }
    }    
    
    public String getCurrentVideoPath() {
        return currentItem != null ? currentItem.title : null;
    }
    
    private VideoPlayer2.PlayerListener playerCallback = new VideoPlayer2.PlayerListener() {
        @Override
        public void onPlayerPrepared(MediaPlayer mp) {
            if (listener != null && currentItem != null) {
                // Without subtitles, the length comes from the media duration, e.g. 95500 ms gives
                // 95 s, and this replaces the stored length.
                if (subtitles.size() == 0 && mp != null) { // 没有字幕时通过视频获取播放时长
                    currentItem.priority = mp.getDuration() / 1000;
                    remainingSeconds = currentItem.priority - elapsedSeconds;
                }
                long starttime = baseTime + elapsedSeconds * 1000L;
                listener.onVideoProgress(currentItem, starttime, elapsedSeconds, remainingSeconds);
            }
        }
        
        @Override
        public void onPlayComplete() {
            if (listener != null && currentItem != null) {
                long starttime = baseTime + currentItem.priority * 1000L;
                listener.onVideoEnd(currentItem, starttime, currentItem.priority, 0);
                // 播放完成
                stop();
                // 重置状态
                lastPlayMillis = 0;
                // Set after stop(), since stop() leaves these untouched; 100 and -1 together make
                // the next play() start from 0.
                progressPercent = 100;
                currentIndex = -1;
            }
        }
        
        @Override
        public void onProgress(int percent, int playMilliSeconds) {
        	// Saved so that a play() of the same index can continue from here.
        	progressPercent = percent;
        	lastPlayMillis = playMilliSeconds;
        }
        
    };

    private void startTimer() {
        timer = new Timer(getClass().getSimpleName() + "_PlayTimerTask");
        // First tick after 100 ms, then every 1000 ms on the Timer's own thread.
        timer.schedule(new PlayTimerTask(), 100, 1000);
    }

    private synchronized void updateSubtitle() {
        if (currentItem != null) {
        	// Integer math: 33% of 120 s gives 39 s elapsed and 81 remaining; the subtitle for
        	// that second is reported only when one exists.
        	elapsedSeconds = currentItem.priority * progressPercent / 100;
            remainingSeconds = currentItem.priority - elapsedSeconds;
            if (listener != null && subtitles != null) {
                if (elapsedSeconds < subtitles.size()) {
                    long starttime = baseTime + elapsedSeconds * 1000L;
                    listener.onSubtitleChange(subtitles.get(elapsedSeconds), starttime, elapsedSeconds, remainingSeconds);
                }
            }
        }
    }    
    
    public class PlayTimerTask extends TimerTask{
        @Override
        public void run() {
            synchronized (VideoPlayer.this) {
                // Locks the player so ticks do not interleave with play(), stop(), reset() or
                // seekToPercent(), which are synchronized on the same object.
                if (!playing) {
                    return;
                }
                // One tick is one second of playback: elapsed goes up, remaining goes down, and
                // the new elapsed second is posted as arg1 of message 1.
                elapsedSeconds++;
                remainingSeconds--;
                if(elapsedSeconds >= 0){
                    Message msg = Message.obtain(handler, 1, elapsedSeconds, 0, null);
                    msg.sendToTarget();
                }
            }
        }        
    }    
}
