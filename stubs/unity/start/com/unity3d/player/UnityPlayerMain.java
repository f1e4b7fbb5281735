// Stand-in for the Unity engine's player: runs MainActivity under Robolectric beside the platform stand-in
// server and plays Unity's part, calling MainActivity's static methods from a file, one call a line.
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.altaren.snmg.MainActivity;
import com.facebook.AppEventsLogger;
import com.talsaren.android.constant.TalsaRenURLMessage;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerMain {

	private static final Pattern TOKEN = Pattern.compile("\"([^\"]*)\"|(\\S+)");
	public static void main(String[] args) {
		// a property: the run itself happens in Robolectric's sandbox, with its own copy of this class
		System.setProperty("unity.calls", args.length > 0 ? args[0] : "stubs/unity/calls.txt");
		Result result = new JUnitCore().run(UnityPlayerMain.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		PlatformServer server = PlatformServer.start(new File("stubs/platform/platform.json"));
		System.setProperty(TalsaRenURLMessage.BASE_URL_PROPERTY, server.baseUrl());
		// app events stay queued: the Facebook host is not reachable from here
		AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.EXPLICIT_ONLY);
		// the device's sticky battery state, which MainActivity's receiver reads at launch
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra("level", 80).putExtra("scale", 100));
		// the device's brightness, automatic as a phone's usually is, which MainActivity saves at launch
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 180);
		// the device's free memory: this machine's, from the file GetTotalMemery reads
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		for (String line : Files.readAllLines(new File("/proc/meminfo").toPath(), StandardCharsets.UTF_8)) {
			if (line.startsWith("MemAvailable:")) {
				memory.availMem = Long.parseLong(line.replaceAll("\\D", "")) * 1024;
			}
		}
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		try {
			for (String line : Files.readAllLines(new File(System.getProperty("unity.calls")).toPath(), StandardCharsets.UTF_8)) {
				List<String> args = new ArrayList<String>();
				Matcher m = TOKEN.matcher(line);
				while (m.find()) {
					args.add(m.group(1) != null ? m.group(1) : m.group(2));
				}
				if (args.isEmpty() || args.get(0).startsWith("#")) {
					continue;
				}
				String name = args.remove(0);
				System.out.println("> " + line.trim());
				Object value = call(name, args);
				if (value != null) {
					System.out.println(name + " = " + value);
				}
				settle();
			}
		} finally {
			server.stop();
		}
	}

	static Object call(String name, List<String> args) throws Exception {
		for (Method method : MainActivity.class.getMethods()) {
			Class<?>[] types = method.getParameterTypes();
			if (!method.getName().equals(name) || types.length != args.size()) {
				continue;
			}
			Object[] values = new Object[types.length];
			for (int i = 0; i < types.length; i++) {
				String arg = args.get(i);
				values[i] = types[i] == int.class ? (Object) Integer.valueOf(arg)
						: types[i] == long.class ? (Object) Long.valueOf(arg)
						: types[i] == boolean.class ? (Object) Boolean.valueOf(arg) : arg;
			}
			return method.invoke(null, values);
		}
		throw new IllegalArgumentException("no MainActivity." + name + " with " + args.size() + " arguments");
	}

	/**
	 * Runs the main looper, and launches the app's activities that were started, until it and the worker
	 * threads have been quiet for half a second.
	 */
	static void settle() throws Exception {
		int quiet = 0;
		int seen = -1;
		for (int i = 0; i < 200 && quiet < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next;
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				System.out.println("(started " + next + ")");
				if (next.getComponent() != null) {
					Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
				}
			}
			int now;
			synchronized (UnityPlayer.messages) {
				now = UnityPlayer.messages.size();
			}
			boolean idle = shadowOf(Looper.getMainLooper()).isIdle() && now == seen;
			quiet = idle ? quiet + 1 : 0;
			seen = now;
			Thread.sleep(50);
		}
	}
}
