package com.baidu.navisdk.logic;

import com.baidu.navisdk.fellow.audio.DownloadVoiceFileTask;
import com.baidu.navisdk.fellow.audio.UploadVoiceFileTask;
import com.baidu.navisdk.fellow.entryauth.EntryAuthAsyncTask;

/**
 * Keys of the SDK's own commands, each with the class that runs it.
 */
public interface SDKCommandConstants {

	/** group drive: may this user see the group panel */
	@CommandDeclare(EntryAuthAsyncTask.class)
	String K_COMMAND_KEY_ENTRY_AUTH = "cmd.entry.auth";

	/** group drive: upload a recorded voice message */
	@CommandDeclare(UploadVoiceFileTask.class)
	String K_COMMAND_KEY_UPLOAD_VOICE = "cmd.upload.voice";

	/** group drive: download a voice message */
	@CommandDeclare(DownloadVoiceFileTask.class)
	String K_COMMAND_KEY_DOWNLOAD_VOICE = "cmd.download.voice";
}
