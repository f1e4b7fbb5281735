// Stand-in for the Unity engine's UnityPlayer: UnitySendMessage records each message and prints it.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

	/** Every message sent so far, as "receiver method message". */
	public static final List<String> messages = new ArrayList<String>();

	public static void UnitySendMessage(String receiver, String method, String message) {
		String line = receiver + " " + method + " " + message;
		synchronized (messages) {
			messages.add(line);
		}
		System.out.println(line);
	}
}
