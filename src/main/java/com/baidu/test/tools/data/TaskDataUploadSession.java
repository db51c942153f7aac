package com.baidu.test.tools.data;

import com.baidu.test.tools.utils.Utils;

import java.io.Serializable;

/**
 * This class defines the data upload related information
 */
public class TaskDataUploadSession implements Serializable {
	private static final long serialVersionUID = 6456395341767932305L;

	/**
	 * Data related file name.
	 */
	public String mFile;

	/**
	 * Data type.
	 */
	public String mDataType;

	public String mEncode = "none";

	/**
	 * Data stage, default is "this".
	 */
	public String mStage = "this";

	/**
	 * Upload status. [ready/uploading/finish]
	 */
	public int mStatus = 0;

	/**
	 * Current uploading file progress. range: 0-10000
	 */
	public int mProgress;

	public int mIndex;

	/**
	 * Data related task id.
	 */
	public String mTaskId;

	public static class Status {
		public static final int READY = 0;

		public static final int UPLOADING = 1;

		public static final int FINISH = 2;
	}

	/**
	 * Values outside 0 to 10000 are ignored. Any valid value marks the session uploading, and
	 * 10000 marks it finished; e.g. 5000 is half done.
	 */
	public void updateProgress(int progress) {
		// Update the progress of current uploading file.
		if (isValidProgress(progress)) {
			if (this.mStatus != Status.UPLOADING) {
				this.mStatus = Status.UPLOADING;
			}

			this.mProgress = progress;
			if (progress >= 10000) {
				this.mStatus = Status.FINISH;
			}
		}
	}

	private boolean isValidProgress(int progress) {
		return progress >= 0 && progress <= 10000;
	}

	/**
	 * Sessions match on task ID and file only when both files are valid; this session's mTaskId
	 * must be non-null for that comparison.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof TaskDataUploadSession) {
			TaskDataUploadSession session = (TaskDataUploadSession) o;
			if (Utils.isValid(this.mFile) && Utils.isValid(session.mFile)) {
				return this.mTaskId.equals(session.mTaskId)
						&& this.mFile.equals(session.mFile);
			}
		}

		return super.equals(o);
	}

	@Override
	public int hashCode() {
		if (Utils.isValid(this.mFile)) {
			int taskHash = this.mTaskId == null ? 0 : this.mTaskId.hashCode();
			return 31 * taskHash + this.mFile.hashCode();
		}

		return super.hashCode();
	}
}
