package com.baidu.navisdk.logic;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * Finds the command class for a key. The table is read from the String constants of a keys
 * interface that carry a @CommandDeclare. The static getCommandParser answers from the SDK's own
 * table (SDKCommandConstants).
 */
public class CommandDispatcher {

	private static CommandDispatcher sSDKDispatcher;

	private final HashMap<String, Class<? extends CommandBase>> mCommands =
			new HashMap<String, Class<? extends CommandBase>>();

	public CommandDispatcher(Class<?> keysInterface) {
		for (Field field : keysInterface.getDeclaredFields()) {
			CommandDeclare declare = field.getAnnotation(CommandDeclare.class);
			if (declare == null || !Modifier.isStatic(field.getModifiers())
					|| field.getType() != String.class) {
				continue;
			}
			try {
				mCommands.put((String) field.get(null), declare.value());
			} catch (IllegalAccessException e) {
				throw new IllegalStateException("command key not readable: " + field, e);
			}
		}
	}

	/** A new instance of the command class for the key, or null for an unknown key. */
	public CommandBase getParser(String key) {
		Class<? extends CommandBase> cls = key == null ? null : mCommands.get(key);
		if (cls == null) {
			return null;
		}
		try {
			return cls.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot create command " + cls.getName(), e);
		}
	}

	/** The SDK's command for the key, or null. */
	public static CommandBase getCommandParser(String key) {
		synchronized (CommandDispatcher.class) {
			if (sSDKDispatcher == null) {
				sSDKDispatcher = new CommandDispatcher(SDKCommandConstants.class);
			}
		}
		return sSDKDispatcher.getParser(key);
	}
}
