/*
 * Gives the app one shared CommandManager that sets a HookCommandDispatcher, built from
 * AppCommandConstants, on the CommandCenter singleton, and exposes that center and its looper.
 */
package com.baidu.navi.logic;

import android.os.Looper;

import com.baidu.navisdk.logic.CommandCenter;
import com.baidu.navisdk.logic.HookCommandDispatcher;

/**
 * 命令中心的单例入口
 */
public class CommandManager {  
	
	private HookCommandDispatcher commandDispatcher;
	private CommandCenter commandCenter;
	
	private static class Holder {
		/**
		 * Created on the first getInstance() call, when the JVM initializes Holder, so no explicit
		 * locking is needed.
		 */
		private static final CommandManager INSTANCE = new CommandManager();
	}	

	public static CommandManager getInstance() {
		return Holder.INSTANCE;
	}	
	
	private CommandManager() {
		commandDispatcher = new HookCommandDispatcher(AppCommandConstants.class);
		commandCenter = CommandCenter.getInstance();
		commandCenter.setCommandDispatcher(commandDispatcher);
	}

	public CommandCenter getCommandCenter() {
		return commandCenter;
	}

	public Looper getLooper() {
		return commandCenter.getLooper();
	}
	

}
