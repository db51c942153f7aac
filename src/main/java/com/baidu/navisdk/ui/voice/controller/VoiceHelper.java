package com.baidu.navisdk.ui.voice.controller;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.ui.voice.BNVoiceParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Where the own voice packs are kept: one folder a task under the app's files, one recording
 * (&lt;prompt key&gt;.amr) a recorded prompt.
 */
public class VoiceHelper {

    static final String RECORD_ROOT = "voice_record";
    static final String RECORD_EXT = ".amr";

    private static VoiceHelper sInstance;
    private final Random mRandom = new Random();

    public static synchronized VoiceHelper getInstance() {
        if (sInstance == null) {
            sInstance = new VoiceHelper();
        }
        return sInstance;
    }

    /** A new task id: the time plus a random part, so two new tasks never share a folder. */
    public String generateRandTaskId() {
        String taskId;
        do {
            taskId = System.currentTimeMillis() + "_" + Integer.toHexString(mRandom.nextInt(0x10000));
        } while (getRecordDir(taskId).exists());
        return taskId;
    }

    /** Prompt key to recording path, for each prompt of the task that is recorded. */
    public Map<String, String> getRecordVoiceDetailInfo(String taskId) {
        Map<String, String> info = new HashMap<String, String>();
        if (taskId == null) {
            return info;
        }
        for (String word : BNVoiceParams.VOICE_RECORD_ORGWORD) {
            File file = getRecordFile(taskId, word);
            if (file.isFile() && file.length() > 0) {
                info.put(word, file.getAbsolutePath());
            }
        }
        return info;
    }

    public boolean isRecordComplete(String taskId) {
        return getRecordVoiceDetailInfo(taskId).size() == BNVoiceParams.VOICE_RECORD_ORGWORD.length;
    }

    /** Tasks with at least one recording, the newest first. */
    public List<String> getRecordTaskIds() {
        List<String> ids = new ArrayList<String>();
        File[] dirs = getRootDir().listFiles();
        if (dirs == null) {
            return ids;
        }
        Arrays.sort(dirs, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File dir : dirs) {
            if (dir.isDirectory() && !getRecordVoiceDetailInfo(dir.getName()).isEmpty()) {
                ids.add(dir.getName());
            }
        }
        return ids;
    }

    public File getRecordDir(String taskId) {
        return new File(getRootDir(), taskId);
    }

    public File getRecordFile(String taskId, String word) {
        return new File(getRecordDir(taskId), word + RECORD_EXT);
    }

    /** Bytes taken by the task's recordings. */
    public long getRecordSize(String taskId) {
        long size = 0;
        for (String path : getRecordVoiceDetailInfo(taskId).values()) {
            size += new File(path).length();
        }
        return size;
    }

    private File getRootDir() {
        return new File(BNaviModuleManager.getContext().getFilesDir(), RECORD_ROOT);
    }
}
