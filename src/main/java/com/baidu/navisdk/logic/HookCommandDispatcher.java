package com.baidu.navisdk.logic;

/**
 * A dispatcher the app installs on the CommandCenter: its own commands first, then the SDK's.
 */
public class HookCommandDispatcher extends CommandDispatcher {

	public HookCommandDispatcher(Class<?> keysInterface) {
		super(keysInterface);
	}

	@Override
	public CommandBase getParser(String key) {
		CommandBase cmd = super.getParser(key);
		return cmd != null ? cmd : CommandDispatcher.getCommandParser(key);
	}
}
