package com.baidu.test.tools.data;

/**
 * This class defines the need save information when an error happen in the
 * route test task.
 */
public class TaskTroubleShoot {

	public BaseTaskInfo mTaskInfo;

	// contact info.
	public String mEmail;

	public String mPhone;

	public String mTrouble;

	public TaskTroubleShoot(BaseTaskInfo taskInfo) {
		this.mTaskInfo = taskInfo;
	}

	/**
	 * Builds a multi-line report. mTaskInfo must be non-null, and contact fields that were never
	 * set print as null.
	 */
	public String getDetails() {
		StringBuffer details = new StringBuffer();
		details.append("反馈问题详情：").append("\n");
		details.append(String.format("路测任务ID：%s", mTaskInfo.mID)).append("\n");
		details.append(String.format("电子邮件：%s", mEmail)).append("\n");
		details.append(String.format("联系电话：%s", mPhone)).append("\n");
		details.append(String.format("问题描述：%s", mTrouble)).append("\n");
		return details.toString();
	}
}
