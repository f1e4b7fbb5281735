/*
 * Reads CPU details from Linux system files. The three frequency getters each read one number from
 * cpu0's cpufreq directory, and GetCpuName scans /proc/cpuinfo for a name line.
 */
package com.altaren.snmg;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * CPU信息：频率读cpu0的cpufreq文件（kHz），名称读/proc/cpuinfo
 */
public class UECPUTools {

	private static final String CPUFREQ = "/sys/devices/system/cpu/cpu0/cpufreq/";

	/**
	 * Parses the file's first line as an int in kHz. A missing or unreadable file, an empty file
	 * or a non-numeric line all give 0.
	 */
	private static int readFreq(String file) {
		try {
			BufferedReader br = new BufferedReader(new FileReader(CPUFREQ + file));
			try {
				return Integer.parseInt(br.readLine().trim());
			} finally {
				br.close();
			}
		} catch (Exception e) {
			return 0;
		}
	}

	public static int GetCurCpuFreq() {
		return readFreq("scaling_cur_freq");
	}

	public static int GetMaxCpuFreq() {
		return readFreq("cpuinfo_max_freq");
	}

	public static int GetMinCpuFreq() {
		return readFreq("cpuinfo_min_freq");
	}

	/** 取Hardware行，没有则取第一个model name / Processor行 */
	public static String GetCpuName() {
		String name = "";
		try {
			BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"));
			try {
				for (String line; (line = br.readLine()) != null;) {
					int colon = line.indexOf(':');
					if (colon < 0) {
						continue;
					}
					String key = line.substring(0, colon).trim();
					// The key is trimmed, so tabs before the colon don't matter. For "Processor\t:
					// X" followed by "Hardware\t: Y", X is held and then Y is returned.
					if (key.equals("Hardware")) {
						return line.substring(colon + 1).trim();
					}
					if (name.isEmpty() && (key.equals("model name") || key.equals("Processor"))) {
						name = line.substring(colon + 1).trim();
					}
				}
			} finally {
				br.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return name;
	}
}
