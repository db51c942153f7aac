/*
 * Queues sentences for one plugin at a time and feeds them, one by one, to the shared navigation
 * TTS player. A plugin claims the player with requestTTS. Every later call whose hash resolves to
 * a different running context is ignored until releaseTTS frees it. playTTS splits a paragraph at
 * punctuation, replaces or extends the queue, and starts the head when the player state is 1.
 * Player events arrive on a handler bound to the command manager's looper. That handler drops the
 * finished head, starts the next sentence unless paused, and sends K_MSG_PLAY_FINISH to the
 * plugin's handler once the queue is empty.
 */
package com.baidu.navi.pluginframework.logic;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.navi.logic.CommandManager;
import com.baidu.navi.pluginframework.IPluginFramework;
import com.baidu.navi.pluginframework.base.PluginRunningContext;
import com.baidu.navisdk.comapi.tts.BNTTSPlayer;

import java.util.ArrayList;
import java.util.List;

public class PluginTTSPlayer implements IPluginFramework.IPluginTTSInterface {

    /**
     * Evaluates to 101. It is sent to the owning plugin's handler when a finished sentence leaves
     * the queue empty.
     */
    public static final int K_MSG_PLAY_FINISH   = 1*100 + 1;

    /**
     * The head is the sentence now playing or the next one to play. The player handler and the
     * play calls all edit this list.
     */
    private List<String> mSentences = new ArrayList<String>();
    /**
     * Starts true, so player events start nothing before the first playTTS call.
     */
    private boolean mIsPaused = true;

    private RunningCenter mRunningCenter;

    private BNTTSPlayer mPlayer;
    /**
     * The single running context that owns the player; null means any plugin may claim it.
     */
    private PluginRunningContext mCurrent;
    private Handler mHandler;
    /**
     * Set by the owner through setTTSHandler. releaseTTS does not clear it.
     */
    private Handler mPluginHandler;

    public static PluginTTSPlayer getInstance() {
        return LazyHolder.sInstance;
    }
    
    private PluginTTSPlayer() {
        mRunningCenter = RunningCenter.getInstance();
        mPlayer = BNTTSPlayer.getInstance();
        // Bound to the command manager's looper, so queue edits driven by player events run on
        // that thread.
        mHandler = new Handler(CommandManager.getInstance().getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 301:
                    Log.e("PluginTTSPlayer", "K_MSG_PLAY_ITEM_FINISH");
                    // The head of the queue is the sentence that just finished, so it is dropped
                    // before the next one is started. The player reports every text it finished,
                    // guidance too, so an empty queue has nothing to drop.
                    if (mSentences.size() > 0) {
                        mSentences.remove(0);
                    }
                    // When paused with sentences left, nothing starts here. resumeTTS only clears
                    // the flag, so playback picks up at the next cancel or idle event, or at the
                    // next playTTS call.
                    if (!mIsPaused && mSentences.size() > 0) {
                        mPlayer.playTTSText(mSentences.get(0), 0);
                    } else if (mSentences.size() == 0 && mPluginHandler != null) {
                        Message msgToPlugin = mPluginHandler.obtainMessage(K_MSG_PLAY_FINISH);
                        msgToPlugin.sendToTarget();
                    }
                    break;
                case 302:
                    Log.e("PluginTTSPlayer", "K_MSG_PLAY_CANCEL");
                    // The head is not removed on cancel, so it is started again from its
                    // beginning, but only when the player reports state 1.
                    if (!mIsPaused && mSentences.size() > 0) {
                        if (mPlayer.getTTSState() == 1) {
                            mPlayer.playTTSText(mSentences.get(0), 0);
                        }
                    }
                    break;
                case 305:
                    Log.e("PluginTTSPlayer", "K_MSG_PLAY_IDLE");
                    if (!mIsPaused && mSentences.size() > 0) {
                        if (mPlayer.getTTSState() == 1) {
                            mPlayer.playTTSText(mSentences.get(0), 0);
                        }
                    }
                    break;
                default:
                    break;
                }
            }
        };
        // Registers the handler so the player delivers its item-finish, cancel and idle events
        // here.
        mPlayer.setPluginTTSHandler(mHandler); 
    }
    
    private static class LazyHolder {
        private static PluginTTSPlayer sInstance = new PluginTTSPlayer();
    }
        
    /**
     * Succeeds only when no context holds the player and the hash resolves to a running context. A
     * second request, even from the current holder, returns false.
     */
    @Override
    public boolean requestTTS(String hash) {
        boolean success = false;
        
        if (mCurrent == null) {
            PluginRunningContext running = mRunningCenter.getRunningPluginContext(hash);
            if (running != null) {
                mCurrent = running;
                success = true;
            }
        }
        
        return success;
    }

    @Override
    public void playTTS(String hash, String paragraph, boolean isAppend) {
        PluginRunningContext running = mRunningCenter.getRunningPluginContext(hash);
        // Calls whose hash resolves to no context or to a context other than mCurrent are ignored.
        if (running != null && running == mCurrent) {
            if (!isAppend) {
                if (mPlayer.getTTSState() != 1 && mSentences.size() > 0) {
                    // The head is still playing and is dropped when it finishes.
                    mSentences.subList(1, mSentences.size()).clear();
                } else {
                    // With the player in state 1 or an empty queue, nothing is mid-sentence, so
                    // the whole queue is replaced.
                    mSentences.clear();
                }
            }
            
            List<String> strList = getStringList(paragraph);
            mSentences.addAll(strList);
            
            // A new paragraph always lifts an earlier pause.
            mIsPaused = false;

            // In any other state, the head is started later by the player-event handler.
            if (mPlayer.getTTSState() == 1 && mSentences.size() > 0) {
                mPlayer.playTTSText(mSentences.get(0), 0);
            }
        }
    }
    
    /**
     * Splits on ASCII and full-width comma, period and question mark, plus the enumeration comma.
     * For example, "A,B。C" gives [A, B, C] and "A,,B" gives [A, "", B]. String.split drops
     * trailing empty pieces, and null gives an empty list.
     */
    private List<String> getStringList(String paragraph) {
        List<String> strlist = new ArrayList<String>();
        if (paragraph != null) {
            String split = "[,.?，。？、]";
            String[] list = paragraph.split(split);
            
            for (String str : list) {
                strlist.add(str);
            }
        }
        
        return strlist;
    }

    @Override
    public void pauseTTS(String hash) {
        PluginRunningContext running = mRunningCenter.getRunningPluginContext(hash);
        if (running != null && running == mCurrent) {
            // Only stops the next sentence from starting; the sentence already playing is not
            // interrupted.
            mIsPaused = true;
        }
    }

    @Override
    public void resumeTTS(String hash) {
        PluginRunningContext running = mRunningCenter.getRunningPluginContext(hash);
        if (running != null && running == mCurrent) {
            mIsPaused = false;
        }
    }

    @Override
    public void setTTSHandler(String hash, Handler handler) {
        PluginRunningContext running = mRunningCenter.getRunningPluginContext(hash);
        if (running != null && running == mCurrent) {
            mPluginHandler = handler;
        } 
    }

    @Override
    public void releaseTTS(String hash) {
        PluginRunningContext running = mRunningCenter.getRunningPluginContext(hash);
        if (running != null && running == mCurrent) {
            // Frees the player for another requestTTS. The queue and the plugin handler are left
            // as they are.
            mCurrent = null;
        } 
    }

}
