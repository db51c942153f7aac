package com.baidu.navisdk.util.statistic;

import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * CPU use of this process over a profiled span, in jiffies per hour (from /proc/self/stat).
 */
public class CpuStat {

	private static final CpuStat sInstance = new CpuStat();

	private long mStartJiffies = -1;
	private long mStartTime;
	private long mProfileVal;

	public static CpuStat getInstance() {
		return sInstance;
	}

	private CpuStat() {
	}

	public synchronized void startProfile() {
		mStartJiffies = readJiffies();
		mStartTime = SystemClock.elapsedRealtime();
	}

	/** Ends the span begun by startProfile; without one, or without /proc, the value stays. */
	public synchronized void endProfile() {
		long jiffies = readJiffies();
		long elapsed = SystemClock.elapsedRealtime() - mStartTime;
		if (mStartJiffies >= 0 && jiffies >= 0 && elapsed > 0) {
			mProfileVal = (jiffies - mStartJiffies) * 3600L * 1000L / elapsed;
		}
		mStartJiffies = -1;
	}

	public synchronized long getProfileVal() {
		return mProfileVal;
	}

	/** utime + stime of this process, or -1 when they cannot be read. */
	private static long readJiffies() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/self/stat"));
			try {
				String line = reader.readLine();
				if (line == null) {
					return -1;
				}
				// fields after the command name, which is in parentheses and may hold spaces
				String[] f = line.substring(line.lastIndexOf(')') + 2).split(" ");
				return Long.parseLong(f[11]) + Long.parseLong(f[12]);
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			return -1;
		} catch (RuntimeException e) {
			return -1;
		}
	}
}
