package com.brilevik.remotecontrol;

/**
 * Builds the shortcut commands of the Bluetooth remote.
 *
 * Byte layout on the DataOutputStream (big-endian, as DataOutputStream writes). Each message starts
 * with its type byte (ActRemoteForBluetooth.TYPE_*); each command goes out in one write and is
 * flushed:
 * <pre>
 * key            byte TYPE_KEY (0),       int action,   int keycode
 * touch / mouse  byte TYPE_TOUCH (1) or TYPE_MOUSEPOINTER (2), int action, float x, float y
 * shortcut       byte TYPE_SHORTCUT (3),  int TYPE_SHORTCUT_VOICE (0), _MTV (1), _VIDEO (2) or _TEAM (3)
 * call           byte TYPE_SHORTCUT (3),  int TYPE_SHORTCUT_CALL (4), int action (MotionEvent action)
 * status         byte TYPE_STATUS (4), written by ActRemoteForBluetooth
 * </pre>
 * The peer sends, right after connecting, int width and int height of its screen, and answers
 * each status byte with writeUTF of the JSON {"mtvOpen":bool,"videoOpen":bool}.
 */
public class RemoteFactory {

	public static IRemoteCommandForBT newInstance(String command) {
		if (ActRemoteForBluetooth.COMMAND_VOICE.equals(command)) {
			return new ShortcutCommand(IRemoteCommandForBT.TYPE_SHORTCUT_VOICE);
		} else if (ActRemoteForBluetooth.COMMAND_VEDIO.equals(command)) {
			return new ShortcutCommand(IRemoteCommandForBT.TYPE_SHORTCUT_VIDEO);
		} else if (ActRemoteForBluetooth.COMMAND_MTV.equals(command)) {
			return new ShortcutCommand(IRemoteCommandForBT.TYPE_SHORTCUT_MTV);
		} else if (ActRemoteForBluetooth.COMMAND_TEAM.equals(command)) {
			return new ShortcutCommand(IRemoteCommandForBT.TYPE_SHORTCUT_TEAM);
		} else if (ActRemoteForBluetooth.COMMAND_CALL.equals(command)) {
			return new VoiceCallCommand();
		}
		throw new IllegalArgumentException("unknown command: " + command);
	}
}
