/*
 * Robolectric tests call MainActivity's static device helpers and check them against the platform
 * shadows or the host's own /proc and /sys files. Battery broadcasts sent to the activity are
 * checked through message() and messages(), which show the receiver name, callback name and value.
 * Other tests check that brightness is clamped and restored across pause and resume, that local
 * notifications are scheduled through AlarmManager and shown, the push switch, the clipboard and
 * how the activity lifecycle reaches TalsaRen.
 */
package com.altaren.snmg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.quavoto.kakao.until.GlobalApplication;
import com.talsaren.android.TalsaRen;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

public class MainActivityTest extends SdkTestBase {

	private void battery(int level, int scale) {
		// The broadcast carries only the level and scale extras, and settling lets the registered
		// receiver handle it.
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", scale));
		settle();
	}

	@Test
	public void batteryLevelGoesToUnityAsFraction() {
		battery(45, 100);
		// The level is sent as level divided by scale, so 45 of 100 gives "0.45".
		assertEquals("0.45", message("BatterCallBack"));
	}

	@Test
	public void receiverNameTakesLaterCallbacks() {
		MainActivity.SDKSetReceiverName("GameRoot");
		battery(1, 2);
		// After the name is set, messages read "receiver callback value", and 1 of 2 gives 0.5.
		assertTrue(messages().contains("GameRoot BatterCallBack 0.5"));
	}

	@Test
	public void deviceStrings() {
		assertEquals(Build.MODEL, MainActivity.GetDeviceName());
		assertEquals(Build.VERSION.RELEASE, MainActivity.GetSystemVersion());
		android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		assertEquals(wifi.getConnectionInfo().getMacAddress(), MainActivity.GetMacAddress());
	}

	private static int freq(String file) throws Exception {
		File f = new File("/sys/devices/system/cpu/cpu0/cpufreq/" + file);
		// Reads cpu0's value as an integer, or 0 when the host has no such file.
		return f.exists() ? Integer.parseInt(new String(Files.readAllBytes(f.toPath())).trim()) : 0;
	}

	@Test
	public void cpuFrequenciesAndName() throws Exception {
		assertEquals(freq("cpuinfo_max_freq"), MainActivity.GetMaxCpuFreq());
		assertEquals(freq("cpuinfo_min_freq"), MainActivity.GetMinCpuFreq());
		// The current frequency may not exceed the maximum unless the maximum could not be read.
		assertTrue(MainActivity.GetCurCpuFreq() <= MainActivity.GetMaxCpuFreq() || freq("cpuinfo_max_freq") == 0);
		String cpuinfo = new String(Files.readAllBytes(Paths.get("/proc/cpuinfo")));
		String name = MainActivity.GetCurCpuName();
		// An empty name is accepted only when /proc/cpuinfo has neither a "model name" nor a
		// "Hardware" entry.
		assertTrue(name.isEmpty() ? !cpuinfo.contains("model name") && !cpuinfo.contains("Hardware") : cpuinfo.contains(name));
	}

	@Test
	public void memoryInKilobytes() throws Exception {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		info.availMem = 3L * 1024 * 1024;
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
		// 3 MiB of available memory is reported as 3072 kilobytes; the total comes from the digits
		// of the first /proc/meminfo line.
		assertEquals(3L * 1024, MainActivity.GetUnUsedMemery());
		String first = new BufferedReader(new FileReader("/proc/meminfo")).readLine();
		assertEquals(Long.parseLong(first.replaceAll("\\D", "")), MainActivity.GetTotalMemery());
	}

	@Test
	public void brightnessIsClampedAndRestored() throws Exception {
		android.content.ContentResolver cr = activity.getContentResolver();
		Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 200);
		Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		// Pausing and resuming with brightness 200 and automatic mode set gives RecoverBrightness
		// those values to return to.
		controller.pause().resume();

		MainActivity.SetLowBrightness(0);
		// A requested 0 is raised to 1, and the mode is switched to manual (0).
		assertEquals(1, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(0, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE));

		controller.pause().resume();
		MainActivity.RecoverBrightness();
		assertEquals(200, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(1, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE));
	}

	@Test
	public void destroyAfterUnityUnregistersTheReceiverPutsAutoBrightnessBack() throws Exception {
		android.content.ContentResolver cr = activity.getContentResolver();
		Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		controller.pause().resume();
		Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		// After unregistering, battery broadcasts send nothing, yet destroy still sets the mode
		// back to automatic (1).
		activity.UnRegisterReceiver();
		battery(30, 100);
		assertNull(message("BatterCallBack"));
		controller.pause().stop().destroy();
		assertEquals(1, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE));
	}

	@Test
	public void localNotificationIsScheduledShownAndCleared() throws Exception {
		long before = System.currentTimeMillis();
		MainActivity.LocalNotify("daily", "보상", "접속 보상을 받으세요", 60, true);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// The trigger time is 60 s after the call, bounded by the clock read before and after; the
		// repeating alarm fires daily.
		assertTrue(alarm.getTriggerAtMs() >= before + 60000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 60000);
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

		// Firing the alarm posts a notification with the given title and text.
		alarm.operation.send();
		settle();
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("보상", shadowOf(shown).getContentTitle().toString());
		assertEquals("접속 보상을 받으세요", shadowOf(shown).getContentText().toString());

		MainActivity.CancelLocalNotify();
		// Cancelling removes the scheduled alarm and every shown notification.
		assertNull(alarms.getNextScheduledAlarm());
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void pushStopsAndResumes() {
		MainActivity.StopPush();
		assertTrue(MainActivity.IsPushStopped());
		MainActivity.ResumePush();
		assertFalse(MainActivity.IsPushStopped());
	}

	@Test
	public void clipboardRoundTrip() {
		assertEquals("", MainActivity.GetTextFromClipboard());
		MainActivity.CopyTextToClipboard("쿠폰 ABC-123");
		assertEquals("쿠폰 ABC-123", MainActivity.GetTextFromClipboard());
	}

	@Test
	public void lifecycleReachesTalsaRen() throws Exception {
		// Start and resume set TalsaRen's handlers; the current activity is held until pause, and
		// destroy clears the database.
		assertNotNull(TalsaRen.TalsaRenHandlerStart);
		assertNotNull(TalsaRen.TalsaRenHandlerResume);
		assertSame(activity, GlobalApplication.getCurrentActivity());
		init();
		assertNotNull(TalsaRen.db);
		controller.pause();
		assertNull(GlobalApplication.getCurrentActivity());
		controller.stop().destroy();
		assertNull(TalsaRen.db);
	}
}
