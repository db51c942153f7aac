/*
 * Records one navigation test task's data to files under the task's data root and registers each
 * file with the task for later upload. A task is built from a route-plan event by createTask and
 * made current with init. After that, the collect methods append GPS, NMEA, sensor and route lines
 * to streams opened on first use, and commite closes them. Audio goes through prepareAudioRecord
 * followed by commitAudioRecord or abortAudioRecord, while screenshots and photos are saved as
 * PNG. Each finished audio or image file adds an entry to a JSON index file that is rewritten in
 * full on every change, and the last GPS position is shared under a lock so those entries can
 * carry the current location.
 */
package com.baidu.test.tools;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaRecorder;

import com.baidu.navi.util.AppStoreRedirect;
import com.baidu.navi.pluginframework.datastruct.GPSLocationEventData;
import com.baidu.navi.pluginframework.datastruct.GPSStatusEventData;
import com.baidu.navi.pluginframework.datastruct.NavigatorEventData;
import com.baidu.navi.pluginframework.datastruct.NmeaEventData;
import com.baidu.navi.pluginframework.datastruct.RoutePlanEventData;
import com.baidu.navi.pluginframework.datastruct.SensorEventData;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.test.tools.data.FixedTask;
import com.baidu.test.tools.data.GPSPoint;
import com.baidu.test.tools.data.TaskDataUploadSession;
import com.baidu.test.tools.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance holds the state of one running task at a time. Every collect method reads
 * mRunningTask, so they all depend on init having been given a non-null task.
 */
@SuppressLint("SimpleDateFormat")
public class AppDataCollector {

    /**
     * Created on the first call to getInstance and never replaced afterwards.
     */
    private static AppDataCollector mInstance = null;
    
    /**
     * File-type codes passed to getFileNameByType; they select the name prefix and extension, and
     * only codes 0 to 7 produce a name with an extension.
     */
    public static final int DATA_TYPE_GPS = 0;
    public static final int DATA_TYPE_ROUTE = 1;
    public static final int DATA_TYPE_SENSOR = 2;
    public static final int DATA_TYPE_NMEA = 3;
    public static final int DATA_TYPE_AUDIO = 4;
    public static final int DATA_TYPE_AUDIOINDEX = 5;
    public static final int DATA_TYPE_IMAGE = 6;
    public static final int DATA_TYPE_IMAGEINDEX = 7;
    
    /**
     * Task currently collecting; null until init, and its data root and ID are used to build every
     * file path and upload session.
     */
    private FixedTask mRunningTask;
    /**
     * Last GPS position as "longitude,latitude" with six decimals, written by collectGPSRecord and
     * read by the index writers; empty until the first GPS record after init.
     */
    private String mCurrentLocate = "";
    
    /**
     * Append streams for the line-oriented logs, each opened on the first record of its kind and
     * left open until commite. GPS status and GPS location records share this stream, so both
     * kinds land in the same track file.
     */
    private  FileOutputStream mGPSOutputStream = null;
    private FileOutputStream mNmeaOutputStream = null;
    private FileOutputStream mSensorOutputStream = null;
    private FileOutputStream mRouteOutputStream = null;
    
    /**
     * Paths of the files created so far; an empty path means that file has not been created for
     * the current task, which the index writers test with Utils.isValid.
     */
    private String mGPSPath = "";
    private String mNmeaPath = "";
    private String mSensorPath = "";
    private String mRoutePath = "";
    private String mAudioIndexPath = "";
    private String mImageIndexPath = "";
    
    /**
     * Entries accumulated for the current task; each index write serialises the whole array, so
     * the file always holds every entry so far.
     */
    private JSONArray mAudioIndexes = new JSONArray();
    private JSONArray mImageIndexes = new JSONArray();
        
    /**
     * Guards mCurrentLocate only; the streams and index arrays are not locked.
     */
    private Object mLock = new Object();
    
    /**
     * Recorder for the audio clip in progress, or null when none; every stop path releases it and
     * sets it back to null.
     */
    private MediaRecorder mRecorder = null;
    
    /**
     * True only between a successful start in prepareAudioRecord and the next commit or abort.
     */
    private boolean isStarted = false;
    
    /**
     * Wall-clock millisecond base for relative timestamps; -1 until the first getTickCount call
     * sets it, and init does not reset it.
     */
    private long mStartTime = -1;
    
    /**
     * Synchronized so two threads calling at once cannot create two instances.
     */
    public synchronized static AppDataCollector getInstance() {
        if (mInstance == null) {
            mInstance = new AppDataCollector();
        } 
        
        return mInstance;
    }
    
    /**
     * Converts a route plan into a new task: start, end and via nodes become GPS points, the
     * release time is the current local time, the route strategy becomes the policy and the state
     * is "claimed". The task is not made current here; the caller passes it to init.
     */
    public FixedTask createTask(RoutePlanEventData routePlanEvent) {
        FixedTask fixedTask = new FixedTask();
        fixedTask.mStartPoint = createGPSPoint(routePlanEvent.mStart);        
        fixedTask.mEndPoint = createGPSPoint(routePlanEvent.mEnd);
        List<RoutePlanNode> wayNodes = routePlanEvent.mVia;
        if (wayNodes != null) {
            // Removes start and end from the event's own via list, so the caller's list is changed
            // and only intermediate stops become via points; if the list holds neither, remove
            // leaves it unchanged.
            wayNodes.remove(routePlanEvent.mStart);
            wayNodes.remove(routePlanEvent.mEnd);
            for (RoutePlanNode node : wayNodes) {
                fixedTask.mViaPoints.add(createGPSPoint(node));
            }
        }
        fixedTask.mReleaseTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.getDefault()).format(new Date());
        fixedTask.mPolicy = routePlanEvent.mStrategy;
        fixedTask.mState = "claimed";
        
        return fixedTask;
    }
    
    /**
     * Transforms a node's position with CoordinateTransformUtil and builds a named point from the
     * result. Both the input and the output E6 values are divided by 100000, so a longitudeE6 of
     * 11650000 is passed in as 116.5.
     */
    private GPSPoint createGPSPoint(RoutePlanNode node) {       
        
        GeoPoint curGeoPoint = CoordinateTransformUtil.coordSysChangeByType(
                9, 
                (float) node.getLongitudeE6()/100000, 
                (float) node.getLatitudeE6()/100000);
        
        return new GPSPoint(node.getName(), 
                curGeoPoint.getLongitudeE6() / 100000f, 
                curGeoPoint.getLatitudeE6() / 100000f);
    }
    
    public boolean isInit() { 
        return (mRunningTask != null); 
    }
    
    /**
     * Makes the given task current and clears all per-task state. With a non-null task it
     * immediately writes empty audio and image index files, which creates them and registers their
     * upload sessions before any media exists. Passing null leaves isInit reporting false.
     */
    public void init(FixedTask fixedTask) {
        mRunningTask = fixedTask;
        
        initVariable();
        
        if (null != mRunningTask) {
            // Empty paths add no entry, so these calls only create the index files, each holding
            // an empty array.
            collectAudioIndexRecord("");
            collectImageIndexRecord("", "");
        }
    }
    
    /**
     * Drops references to the previous task's streams without closing them, so those files are
     * closed only if commite ran before this init.
     */
    private void initVariable() {
        mCurrentLocate = "";
        
        mGPSPath = ""; mGPSOutputStream = null;
        mNmeaPath = ""; mNmeaOutputStream = null;
        mSensorOutputStream = null; mSensorPath = "";
        mRouteOutputStream = null; mRoutePath = "";
        
        mAudioIndexPath = ""; 
        mImageIndexPath = "";
        mAudioIndexes = new JSONArray();
        mImageIndexes = new JSONArray();
    }
    
    public FixedTask getRunningTask() {return mRunningTask;}
    
    /**
     * 收集GPS状态数据记录  
     * 格式： 1,GPS事件类型,事件发生时间,相对时间戳
     * @param gpsStatusEvent GPS事件数据
     * @return 存储文件系统地址
     */
    
    public String collectGPSStatusRecord(GPSStatusEventData gpsStatusEvent) {
        // One timestamp feeds both the formatted wall time and the relative tick, so the two
        // columns of a record agree.
        Date curDate = new Date(System.currentTimeMillis());
        
        long timeStamp = getTickCount(curDate.getTime());
        
        String record = String.format(Locale.getDefault(), 
                "1,%s,%s,%s\r\n", 
                String.valueOf(gpsStatusEvent.getGpsEvent()), 
                new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss").format(curDate), 
                String.valueOf(timeStamp));
        
        try {
            // The first record of either GPS kind creates the track file and registers it as
            // "track" data; later records reuse the stream. If opening fails, the stream stays
            // null and the next record tries again under a new timestamped name.
            if (mGPSOutputStream == null) {
                mGPSPath = mRunningTask.getDataRoot().concat("/")
                        .concat(getFileNameByType(DATA_TYPE_GPS));
                mGPSOutputStream = new FileOutputStream(new File(mGPSPath));
                
                TaskDataUploadSession dataUploadSession = 
                        new TaskDataUploadSession();
                dataUploadSession.mTaskId = mRunningTask.mID;
                dataUploadSession.mFile = mGPSPath;
                dataUploadSession.mDataType = "track";
                mRunningTask.addDataUploadSession(dataUploadSession);
            }
            
            // Flushing after each line keeps the file complete up to the last record even if
            // commite is never called.
            mGPSOutputStream.write(record.getBytes());
            mGPSOutputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return mGPSPath;
    }
    
    /**
     * 收集GPS数据记录  
     * 格式： 2,（经度）,（纬度）,（速度）,（方向角）,（精度）,（时间）,0,（相对时间戳）
     * @param locaEvent GPS事件数据
     * @return 存储文件系统地址
     */
    
    public String collectGPSRecord(GPSLocationEventData locaEvent) {
        // Converts the reported coordinates with transform type 5; the resulting E6 values divided
        // by 100000 go both into the shared current location and into the record.
        GeoPoint curGeoPoint = CoordinateTransformUtil.coordSysChangeByType(
                5, locaEvent.getLongitude(), 
                locaEvent.getLatitude());
        
        // The location is updated before the file write, so index entries made meanwhile see the
        // newest position even if the write then fails.
        synchronized (mLock) {
            mCurrentLocate = String.format(Locale.getDefault(), "%.6f,%.6f", 
                    curGeoPoint.getLongitudeE6()/100000f, curGeoPoint.getLatitudeE6()/100000f);
        }
             
        Date curDate = new Date(System.currentTimeMillis());
        
        long timeStamp = getTickCount(curDate.getTime());
        
        // Layout: 2, longitude, latitude, speed, direction, accuracy, wall time, a literal 0, then
        // milliseconds since the first tick; speed, direction and accuracy keep one decimal.
        String record = String.format(Locale.getDefault(),
                "2,%.6f,%.6f,%.1f,%.1f,%.1f,%s,0,%s\r\n", 
                curGeoPoint.getLongitudeE6()/100000f, 
                curGeoPoint.getLatitudeE6()/100000f, 
                locaEvent.getSpeed(),
                locaEvent.getDirection(), 
                locaEvent.getAccuracy(),
                new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss").format(curDate),
                String.valueOf(timeStamp));
        
        try {
            if (mGPSOutputStream == null) {
                mGPSPath = mRunningTask.getDataRoot().concat("/")
                        .concat(getFileNameByType(DATA_TYPE_GPS));
                mGPSOutputStream = new FileOutputStream(new File(mGPSPath));
                
                TaskDataUploadSession dataUploadSession = 
                        new TaskDataUploadSession();
                dataUploadSession.mTaskId = mRunningTask.mID;
                dataUploadSession.mFile = mGPSPath;
                dataUploadSession.mDataType = "track";
                mRunningTask.addDataUploadSession(dataUploadSession);
            }
            
            mGPSOutputStream.write(record.getBytes());
            mGPSOutputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return mGPSPath;
    }
    
    /**
     * Closes a stream and only logs a failure; callers use it in finally blocks after an explicit
     * close, where a second close has no effect.
     */
    private static void closeQuietly(FileOutputStream fos) {
        if (fos != null) {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Reads the location under the same lock that collectGPSRecord writes it with.
     */
    private String getCurrentLoaction() {
        synchronized (mLock) {
            return mCurrentLocate;
        }
    }
    
    /**
     * 收集Nmea数据记录
     * @param nmeaEventData nmea数据
     * @return 存储的文件系统地址
     */
    
    public String collectNmeaRecord(NmeaEventData nmeaEventData) {
        // Each NMEA line is written as received, followed by a comma and the relative tick, into a
        // file registered as "nmea" data.
        long timeStamp = getTickCount();
        
        String record = String.format(Locale.getDefault(), "%s,%s\r\n", 
                nmeaEventData.getNmeaData(), String.valueOf(timeStamp));
        
        try {
            if (mNmeaOutputStream == null) {
                mNmeaPath = mRunningTask.getDataRoot().concat("/")
                        .concat(getFileNameByType(DATA_TYPE_NMEA));
                mNmeaOutputStream = new FileOutputStream(new File(mNmeaPath));
                
                TaskDataUploadSession dataUploadSession = 
                        new TaskDataUploadSession();
                dataUploadSession.mTaskId = mRunningTask.mID;
                dataUploadSession.mFile = mNmeaPath;
                dataUploadSession.mDataType = "nmea";
                mRunningTask.addDataUploadSession(dataUploadSession);
            }
            mNmeaOutputStream.write(record.getBytes());
            mNmeaOutputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return mNmeaPath;
    }
    
    /**
     * 收集传感器数据记录
     * @param sensorData 传感器数据
     * @return 存储的文件系统地址
     */
    
    public String collectSensorRecord(SensorEventData sensorData) {
        long timeStamp = getTickCount();
        
        // Heading, pitch and roll with one decimal, then the X, Y and Z accelerations, then the
        // relative tick; the file is registered as "sensor" data.
        String record = String.format(Locale.getDefault(), "%.1f,%.1f,%.1f,%.6f,%.16f,%.6f,%s\r\n", 
                sensorData.getHeadingAngle(), 
                sensorData.getPitch(),
                sensorData.getRoll(),
                sensorData.getXAcceleration(),
                sensorData.getYAcceleration(),
                sensorData.getZAcceleration(),
                String.valueOf(timeStamp));
        
        try {
            if (mSensorOutputStream == null) {
                mSensorPath = mRunningTask.getDataRoot().concat("/")
                        .concat(getFileNameByType(DATA_TYPE_SENSOR));
                mSensorOutputStream = new FileOutputStream(new File(mSensorPath));
                
                TaskDataUploadSession dataUploadSession = 
                        new TaskDataUploadSession();
                dataUploadSession.mTaskId = mRunningTask.mID;
                dataUploadSession.mFile = mSensorPath;
                dataUploadSession.mDataType = "sensor";
                mRunningTask.addDataUploadSession(dataUploadSession);
            }
            
            mSensorOutputStream.write(record.getBytes());
            mSensorOutputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return mSensorPath;
    }
    
    /**
     * 收集路径数据记录
     * @param routeEventData 路径数据
     * @return 存储的文件系统地址
     */
    
    public String collectRouteRecord(NavigatorEventData routeEventData) {
        // Each call appends one route block, a header line then one line per track point, to a
        // file registered as "path" data on first use.
        Date curDate = new Date(System.currentTimeMillis());
        
        String dateString = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss", 
                Locale.getDefault()).format(curDate);
                
        try {
            if (mRouteOutputStream == null) {
                mRoutePath = mRunningTask.getDataRoot().concat("/")
                        .concat(getFileNameByType(DATA_TYPE_ROUTE));
                mRouteOutputStream = new FileOutputStream(new File(mRoutePath));
                
                TaskDataUploadSession dataUploadSession = 
                        new TaskDataUploadSession();
                dataUploadSession.mTaskId = mRunningTask.mID;
                dataUploadSession.mFile = mRoutePath;
                dataUploadSession.mDataType = "path";
                mRunningTask.addDataUploadSession(dataUploadSession);
            }
                       
            List<RoutePlanNode> viaNodes = routeEventData.mVia;
            StringBuilder wayNodeSB = new StringBuilder();
            if (viaNodes != null) {
                // As in createTask, start and end are removed from the event's via list itself, so
                // the via count below counts only intermediate nodes.
                viaNodes.remove(routeEventData.mStart);
                viaNodes.remove(routeEventData.mEnd);
                
                for (RoutePlanNode node : viaNodes) {
                    wayNodeSB.append(formatRoutePlanNode(node)).append(",");
                }
                // Drops the trailing comma left by the loop; skipped for an empty list, which has
                // none. Two via nodes give "lon,lat,lon,lat".
                if (viaNodes.size() > 0) {
                    wayNodeSB.deleteCharAt(wayNodeSB.lastIndexOf(","));
                }
            }
            
            // Header: ROUTE, wall time, number of track points, start, end, strategy, via count
            // and via coordinates; positions here are E6 values divided by 100000 with six
            // decimals.
            String record = String.format(Locale.getDefault(), 
                    "ROUTE,%s,%d,%s,%s,%d,%d,%s\r\n",
                    dateString,
                    routeEventData.mTrack.size(),
                    formatRoutePlanNode(routeEventData.mStart),
                    formatRoutePlanNode(routeEventData.mEnd),
                    routeEventData.mStrategy,
                    viaNodes != null ? viaNodes.size() : 0,
                    wayNodeSB.toString());
            
            mRouteOutputStream.write(record.getBytes());
            
            // Track points are written as raw integer E6 values, unlike the header positions, and
            // the block is flushed once after all of them.
            for (GeoPoint geo : routeEventData.mTrack) {
                String subRecord = String.format(Locale.getDefault(), "%d,%d\r\n", 
                        geo.getLongitudeE6(), geo.getLatitudeE6());
                mRouteOutputStream.write(subRecord.getBytes());
            }
            
            mRouteOutputStream.flush();
            
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return mRoutePath;
    }
    
    /**
     * Divides each E6 value by 100000 and keeps six decimals: a node at 11650000, 4000000 yields
     * "116.500000,40.000000".
     */
    private String formatRoutePlanNode(RoutePlanNode node) {
        return String.format(Locale.getDefault(), "%.6f,%.6f", 
                node.getLongitudeE6()/100000f, node.getLatitudeE6()/100000f);
    }
    
    /**
     * 准备开始录制声音(调用此函数后，AppDataCollector会持有一个MediaRecorder 实例，
     * 用户进行数据收集，如果数据收集完毕，可以调用 commitAudioRecord()，终止录制，如果要
     * 取消录制过程，可以调用 abortAudioRecord)
     * @return 当前声音录制产生的文件路径（录制启动失败时返回空字符串）
     */
    
    public String prepareAudioRecord() {
        // The path is built before any recorder work, so a failed start can still pass it to
        // abortAudioRecord for cleanup.
        String audioPath = mRunningTask.getDataRoot().concat("/").concat(getFileNameByType(DATA_TYPE_AUDIO));
        
        // Stops and releases a recorder left by an earlier prepare that was never committed or
        // aborted; that clip is neither registered nor deleted.
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                mRecorder.release();
                mRecorder = null;
            }
        }
        
        // MediaRecorder needs source, output format, encoder and output file set in this order
        // before prepare; the clip is AMR narrow-band from the microphone.
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mRecorder.setOutputFile(audioPath);
        
        isStarted = false;
        try {
            mRecorder.prepare();
            mRecorder.start();
            isStarted = true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        
        // On any start failure the recorder is released and the partial file deleted through
        // abortAudioRecord, and the empty string tells the caller no clip is running.
        if (!isStarted) {
            abortAudioRecord(audioPath);
            return "";
        } else {
            return audioPath;
        }
    }
    
    /**
     * 结束声音录制，登记录音文件并更新 AudioIndex 数据
     * @param audioPath 当前录音文件的路径
     */
    
    public void commitAudioRecord(String audioPath) {
        // Does nothing when no recorder is active, so a second commit, or a commit after abort,
        // registers nothing. A stop failure is only logged, and the file is still registered and
        // indexed.
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                mRecorder.release();
                mRecorder = null;
            }
            
            TaskDataUploadSession dataUploadSession = 
                    new TaskDataUploadSession();
            dataUploadSession.mTaskId = mRunningTask.mID;
            dataUploadSession.mFile = audioPath;
            dataUploadSession.mDataType = "audio";
            // Taken before collectAudioIndexRecord appends, so it equals the new entry's one-based
            // position: with two clips already indexed, the third gets 3.
            dataUploadSession.mIndex = mAudioIndexes.length() + 1;
            mRunningTask.addDataUploadSession(dataUploadSession);
            
            collectAudioIndexRecord(audioPath);
            
            isStarted = false;
        }
    }
    
    /**
     * Stops and releases the recorder, then deletes the file at the given path. Like commit, it
     * does nothing when no recorder exists, and in that case the file is kept.
     */
    public void abortAudioRecord(String audioPath) {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                mRecorder.release();
                mRecorder = null;
            }
            
            File file = new File(audioPath);
            if (file.exists()) {
                file.delete();
            }
            
            isStarted = false;
        }
    }
    
    /**
     * Rewrites the audio index file with every entry so far, adding one for audioPath when that is
     * a valid string longer than one character. The first call for a task picks the file name and
     * registers it as "audioindex" data; later calls delete the old file and rewrite the same
     * path.
     */
    public String collectAudioIndexRecord(String audioPath) {
        if (!Utils.isValid(mAudioIndexPath)) {
            mAudioIndexPath = mRunningTask.getDataRoot().concat("/")
                    .concat(getFileNameByType(DATA_TYPE_AUDIOINDEX));
            
            TaskDataUploadSession audioIndexSession = 
                    new TaskDataUploadSession();
            audioIndexSession.mTaskId = mRunningTask.mID;
            audioIndexSession.mFile = mAudioIndexPath;
            audioIndexSession.mDataType = "audioindex";
            mRunningTask.addDataUploadSession(audioIndexSession);
        } else {
            File file = new File(mAudioIndexPath);
            if (file.exists())
                file.delete();
        }
        
        // The time field is the text between the last underscore and the last dot, which for names
        // from getFileNameByType is the yyyyMMddHHmmss stamp; the file name is everything after
        // the last slash.
        if (Utils.isValid(audioPath) && audioPath.length() > 1) {
            String time = audioPath.substring(
                    audioPath.lastIndexOf("_") + 1,
                    audioPath.lastIndexOf("."));
            String fileName = audioPath.substring(
                    audioPath.lastIndexOf("/") + 1);
            
            JSONObject audioIndex = new JSONObject();            
            try {
                audioIndex.put("time", time);
                audioIndex.put("location", getCurrentLoaction());
                audioIndex.put("filename", fileName);
                
                mAudioIndexes.put(audioIndex);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
            
        JSONObject postJson = new JSONObject();                                                                                                               
        try {
            String taskId = mRunningTask.mID;
            // When the task ID is not valid, the literal text %s is written as the ID, as
            // getFileNameByType does in file names.
            postJson.put("taskid", (Utils.isValid(taskId) ? taskId : "%s"));
            postJson.put("audioindexes", mAudioIndexes);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The old file was already deleted above, so if opening or writing fails no audio index
        // file remains on disk.
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mAudioIndexPath);

            if (fos != null) {
                fos.write(postJson.toString().getBytes());
                fos.flush();
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
        }
        
        return mAudioIndexPath;
    }
    
    /**
     * 记录截图
     * @param mapImageBitmap 地图图像
     * @param compBitmap 叠加图像
     * @return 截图文件存储路径
     */
    
  public String collectScreenshootRecord(Bitmap mapImageBitmap, Bitmap compBitmap) {
      
      // The composite is the size of the map image; the overlay is drawn second so it covers the
      // map where they overlap.
      Bitmap resultBitmap = Bitmap.createBitmap(mapImageBitmap.getWidth(), mapImageBitmap.getHeight(), Bitmap.Config.ARGB_8888);
          
      Canvas cv = new Canvas(resultBitmap);
      
      cv.drawBitmap(mapImageBitmap, 0, 0, new Paint());
      
      // The overlay is aligned to the bottom-left corner: with a map 800 pixels tall and an
      // overlay 120 tall, it is drawn from y = 680.
      cv.drawBitmap(compBitmap, 0, mapImageBitmap.getHeight() - compBitmap.getHeight(), new Paint());
      
      FileOutputStream fos = null;
      String imagePath = mRunningTask.getDataRoot().concat("/")
              .concat(getFileNameByType(DATA_TYPE_IMAGE));
        
          try {
              fos = new FileOutputStream(imagePath);
              if (fos != null) {
                  resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                  
                  fos.flush();
                  fos.close();
              }
          } catch (FileNotFoundException e) {
              e.printStackTrace();
          } catch (IOException e) {
              e.printStackTrace();
          } finally {
              closeQuietly(fos);
              // Both input bitmaps are recycled here whatever the outcome, so callers cannot use
              // them after this call.
              if (resultBitmap != null && !resultBitmap.isRecycled()) {
                  resultBitmap.recycle();
              }
              
              if (mapImageBitmap != null && !mapImageBitmap.isRecycled()) {
                  mapImageBitmap.recycle();
              }
              
              if (compBitmap != null && !compBitmap.isRecycled()) {
                  compBitmap.recycle();
              }
          }
          
          // Registration and the "snap" index entry come after the finally block, so they happen
          // even when writing the PNG failed.
          TaskDataUploadSession dataUploadSession = 
                  new TaskDataUploadSession();
          dataUploadSession.mTaskId = mRunningTask.mID;
          dataUploadSession.mFile = imagePath;
          dataUploadSession.mDataType = "image";
          dataUploadSession.mIndex = mImageIndexes.length() + 1;
          mRunningTask.addDataUploadSession(dataUploadSession);
          
          collectImageIndexRecord(imagePath, "snap");

      return imagePath;
  }
 
  /**
   * Decodes the bytes with AppStoreRedirect.decodeBitmap and re-encodes them as PNG, returning
   * null before any file or session is created if decoding gives nothing. Unlike screenshots,
   * registration and the "photo" index entry sit inside the try, so they happen only when the file
   * was written without an exception.
   */
  public String collectPictureRecord(byte[] imageData) {
      
      ByteArrayInputStream bais = new ByteArrayInputStream(imageData);
      Bitmap picBitmap = AppStoreRedirect.decodeBitmap(bais);
      if (picBitmap == null) {
          return null;
      }
   
      String imagePath = mRunningTask.getDataRoot().concat("/")
              .concat(getFileNameByType(DATA_TYPE_IMAGE));
      
      FileOutputStream fos = null;
          try {
              fos = new FileOutputStream(imagePath);
              if (fos != null) {
                  picBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                  
                  fos.flush();
                  fos.close();
              }
              
              TaskDataUploadSession dataUploadSession = 
                      new TaskDataUploadSession();
              dataUploadSession.mTaskId = mRunningTask.mID;
              dataUploadSession.mFile = imagePath;
              dataUploadSession.mDataType = "image";
              dataUploadSession.mIndex = mImageIndexes.length() + 1;
              mRunningTask.addDataUploadSession(dataUploadSession);
              
              collectImageIndexRecord(imagePath, "photo");
              
          } catch (FileNotFoundException e) {
              e.printStackTrace();
          } catch (IOException e) {
              e.printStackTrace();
          } finally {
              closeQuietly(fos);
              if (picBitmap != null && !picBitmap.isRecycled()) {
                  picBitmap.recycle();
              }
          }
          
      return imagePath;
  }
  
  /**
   * Follows the same scheme as collectAudioIndexRecord for images, with an added type field of
   * snap or photo. An entry is added only when both path and type are valid.
   */
  public String collectImageIndexRecord(String imagePath, String imageType) {
      if (!Utils.isValid(mImageIndexPath)) {
          mImageIndexPath = mRunningTask.getDataRoot().concat("/")
                  .concat(getFileNameByType(DATA_TYPE_IMAGEINDEX));
          
          TaskDataUploadSession imageIndexSession = 
                  new TaskDataUploadSession();
          imageIndexSession.mTaskId = mRunningTask.mID;
          imageIndexSession.mFile = mImageIndexPath;
          imageIndexSession.mDataType = "imageindex";
          mRunningTask.addDataUploadSession(imageIndexSession);
      } else {
          File file = new File(mImageIndexPath);
          if (file.exists())
              file.delete();
      }
      
      if (Utils.isValid(imagePath) && Utils.isValid(imageType)
              && imagePath.length() > 1) {
          String time = imagePath.substring(
                  imagePath.lastIndexOf("_") + 1,
                  imagePath.lastIndexOf("."));
          String fileName = imagePath.substring(
                  imagePath.lastIndexOf("/") + 1);
          
          JSONObject imageIndex = new JSONObject();            
          try {
              imageIndex.put("type", imageType);
              imageIndex.put("time", time);
              imageIndex.put("location", getCurrentLoaction());
              imageIndex.put("filename", fileName);
              
              mImageIndexes.put(imageIndex);
          } catch (JSONException e) {
              e.printStackTrace();
          }
      }

      // The wrapper holds taskid and imageindexes; the array is serialised whole, so the file
      // lists every image of the task.
      JSONObject postJson = new JSONObject();                                                                                                               
      try {
          String taskId = mRunningTask.mID;
          postJson.put("taskid", (Utils.isValid(taskId) ? taskId : "%s"));
          postJson.put("imageindexes", mImageIndexes);
      } catch (JSONException e) {
          e.printStackTrace();
      }

      FileOutputStream fos = null;
      try {
          fos = new FileOutputStream(mImageIndexPath);

          if (fos != null) {
              fos.write(postJson.toString().getBytes());
              fos.flush();
              fos.close();
          }
      } catch (FileNotFoundException e) {
          e.printStackTrace();
      } catch (IOException e) {
          e.printStackTrace();
      } finally {
          closeQuietly(fos);
      }

      return mImageIndexPath;
  }
    
    /**
     * 停止数据收集，提交数据
     */
    
    public void commite() {
        // Each stream is flushed and closed in its own try, so a failure on one still lets the
        // others close. The recorder and index files are not touched; the index files are already
        // complete after each update.
        try {
            if (mGPSOutputStream != null) {                
                mGPSOutputStream.flush();
                mGPSOutputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (mNmeaOutputStream != null) {
                mNmeaOutputStream.flush();
                mNmeaOutputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (mSensorOutputStream != null) {
                mSensorOutputStream.flush();
                mSensorOutputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (mRouteOutputStream != null) {
                mRouteOutputStream.flush();
                mRouteOutputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }  
    }
    
    /**
     * Returns milliseconds since the first timestamp passed to either overload, so the first call
     * returns 0. With a base of 1000, a call with 3500 returns 2500.
     */
    public long getTickCount(long curTimeStamp) {
        if (mStartTime < 0) {
            mStartTime = curTimeStamp;
        }
        
        long ret = curTimeStamp - mStartTime;
        
        return ret;
    }
    
    /**
     * Uses the current wall clock, so NMEA and sensor ticks share their base with GPS ticks.
     */
    public long getTickCount() {
        long curTimeStamp = System.currentTimeMillis();
        
        return getTickCount(curTimeStamp);
    }
    
    /**
     * Builds prefix_taskId_stamp.ext with a yyyyMMddHHmmss stamp: audio gets .amr, images get .png
     * and the other known types get .txt. An unknown code gives an empty prefix and no stamp or
     * extension, as in "_T1_". Two names of one type made within the same second are identical.
     */
    public String getFileNameByType(int fileType) {
        
        String dateString = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
                                         
        String ret = String.format("%s_%s_%s", 
                fileType == DATA_TYPE_GPS ? "gps" :
                fileType == DATA_TYPE_NMEA ? "nmea" :
                fileType == DATA_TYPE_SENSOR ? "sensor" :
                fileType == DATA_TYPE_ROUTE ? "route" : 
                fileType == DATA_TYPE_AUDIO ? "audio" :
                fileType == DATA_TYPE_AUDIOINDEX ? "ai" :
                fileType == DATA_TYPE_IMAGE ? "image" : 
                fileType == DATA_TYPE_IMAGEINDEX ? "ii" : "",
                Utils.isValid(mRunningTask.mID) ? mRunningTask.mID : "%s",
                fileType == DATA_TYPE_AUDIO ? String.format("%s.amr", dateString) : 
                    fileType == DATA_TYPE_IMAGE ? String.format("%s.png", dateString) : 
                        fileType >= DATA_TYPE_GPS && fileType <= DATA_TYPE_IMAGEINDEX
                        ? String.format("%s.txt", dateString) : "");
        
        return ret;

    }
                
}
