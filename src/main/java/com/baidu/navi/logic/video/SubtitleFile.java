/*
 * Collects one RecordInfo snapshot per tick during a take, writes them to a text file beside the
 * video, and reads such files back. startSession clears the list and opens a session, addInfo
 * appends only while it is open, and saveSubtitles closes it and, for takes of at least three
 * seconds, hands the entries to a background SubtitleWriter. The file is named after the start
 * time plus -subtitles.dat; its first line is the duration in seconds, then one line per entry as
 * type or type;data, which loadSubtitles and readDuration parse.
 */
package com.baidu.navi.logic.video;

import android.text.TextUtils;

import com.baidu.navi.logic.news.report.RecordInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 字幕文件管理类
 */
public class SubtitleFile {

	private ArrayList<RecordInfo> subtitleList;
	private long startTime;
	private String basePath;
	private String subtitleFilePath;
	/**
	 * True from startSession until saveSubtitles; addInfo ignores entries outside this window.
	 */
	private boolean recording = false;

	public SubtitleFile(String path) {
		if (path != null) {
			this.basePath = path;
		}
	}

	/**
	 * 开始记录录像字幕
	 * 
	 * @param date
	 *            开始录像的时间
	 */
	public void startSession(Date date) {
		// A null date leaves the previous session state unchanged.
		if (date != null) {
			startTime = date.getTime();
			recording = true;
			if(subtitleList == null) {
				subtitleList = new ArrayList<RecordInfo>();
			}
			subtitleList.clear();
		}
	}

	/**
	 * 保存字幕文件
	 */
	public void saveSubtitles(int length) {
		// A take under 3 seconds or with no entries writes no file but still closes the session.
		if (length >= 3 && subtitleList != null && subtitleList.size() > 0) {
			subtitleFilePath = null;
			try {
				subtitleFilePath = basePath + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(new Date(startTime)) + "-subtitles.dat";
			} catch (Exception e) {
				// ignore
			}
			(new SubtitleWriter(subtitleList, length, subtitleFilePath)).start();
		}
		recording = false;
	}

	/**
	 * 添加一条字幕记录，会快速的执行完毕
	 * 
	 * @param info
	 */
	public void addInfo(RecordInfo info) {
		if (subtitleList != null && info != null && recording) {
			// Stores a new RecordInfo built from the argument rather than the argument, since
			// DashCamManager passes the same currentInfo object every second.
			RecordInfo tmpInfo = new RecordInfo(info);
			subtitleList.add(tmpInfo);
		}
	}

	/**
	 * 加载指定录像的字幕文件
	 * 
	 * @param filePath
	 *            字幕文件保存路径，含文件名
	 * @return 录像字幕记录列表
	 */
	public ArrayList<RecordInfo> loadSubtitles(String filePath) {
		// Returns an empty list for a null path and null when the file does not exist.
		ArrayList<RecordInfo> subtitleList = new ArrayList<RecordInfo>();
		if (filePath != null) {
			File file = new File(filePath);
			if (!file.exists()) {
				subtitleList = null;
			} else {
				FileInputStream fis = null;
				InputStreamReader isr = null;
				BufferedReader br = null;
				try {
					fis = new FileInputStream(filePath);
					isr = new InputStreamReader(fis, "UTF-8");
					br = new BufferedReader(isr);

					String line = null;
					String s;
					if (br != null) {
						s = br.readLine();
						try {
							// The first line is the duration; it is read and discarded here.
							Integer.parseInt(s);
						} catch (Exception e) {
						}
						while ((line = br.readLine()) != null) {
							RecordInfo info = new RecordInfo();
							// "36;abc" gives type 36 and data "abc"; "36" gives type 36; a
							// non-numeric type leaves the fields at their defaults, yet the entry
							// is still added.
							String[] arrs = line.split(";");
							try {
								if (arrs.length == 1) {
									info.type = Integer.parseInt(arrs[0]);
								} else if (arrs.length >= 2) {
									info.type = Integer.parseInt(arrs[0]);
									info.data = arrs[1];
								}
							} catch (Exception e) {
								// ignore
							}
							subtitleList.add(info);
						}
					}

					br.close();
					isr.close();
					fis.close();
				} catch (Exception e) {
					try {
						br.close();
						isr.close();
						fis.close();
					} catch (Exception e1) {
						// ignore
					}
				}
			}
		}
		return subtitleList;
	}

	/**
	 * 读取保存的录像时长，文件第一行是录像时长
	 * 
	 * @param filePath
	 *            文件完整保存路径，包含文件名
	 * @return 录像时长，秒
	 */
	public int readDuration(String filePath) {
		// Returns 0 when the path is null, the file is missing or its first line is not a number.
		int length = 0;
		if (filePath != null) {
			File file = new File(filePath);
			if (!file.exists()) {
				length = 0;
			} else {
				FileInputStream fis = null;
				InputStreamReader isr = null;
				BufferedReader br = null;
				try {
					fis = new FileInputStream(filePath);
					isr = new InputStreamReader(fis, "UTF-8");
					br = new BufferedReader(isr);
					String s;
					if (br != null) {
						s = br.readLine();
						try {
							length = Integer.parseInt(s);
						} catch (Exception e) {
							// ignore
						}
					}
					br.close();
					isr.close();
					fis.close();
				} catch (Exception e) {
					try {
						br.close();
						isr.close();
						fis.close();
					} catch (Exception e1) {
						// ignore
					}
				}
			}
		}
		return length;
	}
	
	/**
	 * 获取字幕文件后缀名，包含后缀，但不包含文件名
	 * 
	 * @return 字幕文件后缀名
	 */
	public String getSubtitleSuffix() {
		return "-subtitles.dat";
	}
	
	/**
	 * 字幕文件写入工具类
	 */
	private class SubtitleWriter extends Thread {

		private ArrayList<RecordInfo> items = new ArrayList<RecordInfo>();
		private int length;
		private String filePath;
		
		public SubtitleWriter(ArrayList<RecordInfo> list, int length, String filePath) {
			items.clear();
			// Copies the outer subtitleList into a separate list, so a later startSession clearing
			// that list does not change what this thread writes.
			items.addAll(subtitleList);
			this.length = length;
			this.filePath = filePath;
		}

		@Override
		public void run() {
			if (filePath != null) {
				BufferedWriter bw = null;
				FileOutputStream fos = null;
				OutputStreamWriter osw = null;
				try {
					fos = new FileOutputStream(new File(filePath));
					osw = new OutputStreamWriter(fos, "UTF-8");
					bw = new BufferedWriter(osw);

					if (bw != null && items != null && items.size() > 0) {
						String strlen = String.valueOf(length);
						bw.write(strlen);
						bw.newLine();

						RecordInfo info;
						String line;
						int listSize = items.size();
						for (int index = 0; index < listSize; index++) {
							info = items.get(index);
							line = String.valueOf(info.type);
							if (!TextUtils.isEmpty(info.data)) {
								line += (";" + info.data);
							}
							bw.write(line);
							bw.newLine();
						}
					}

					bw.close();
					osw.close();
					fos.close();
				} catch (Exception e) {
					// On a failed write, the partly written file is deleted.
					try {
						bw.close();
						osw.close();
						fos.close();
						File file = new File(filePath);
						if(file.exists()) {
							file.delete();
						}
					} catch (Exception e1) {
						// ignore
					}
				}
			}
		}
	}
}
