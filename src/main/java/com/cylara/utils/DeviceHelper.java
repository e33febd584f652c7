/*
 * Gathers device facts for an Android box and carries out package and class-loader tasks through
 * static helpers. Network identity comes from getNetAddress, which builds "name&mac&ip" strings
 * for IPv4 interfaces whose names start with an entry in the shared, mutable interfaceFilters
 * list; the MAC, IP and hardware-id getters split those strings. The box id is resolved once, when
 * BoxIdHolder is first initialised: grantBoxid reads and writes a persistent system property, and
 * setUid can later overwrite the cached value by reflection. Install, uninstall and permission
 * helpers either run a shell pm command or call PackageManager, reaching hidden APIs through
 * ReflectHelper.
 */
package com.cylara.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.LocaleList;
import android.os.StatFs;
import android.os.UserHandle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.cylara.https.NetConstants;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

public final class DeviceHelper {
	/**
	 * No-op observer stubs handed to hidden PackageManager calls; deleteObserver is passed by
	 * uninstallPackage(Context, String).
	 */
	public static final Object installObserver = Observers.createInstallObserver();
	public static final Object deleteObserver = Observers.createDeleteObserver();
	/**
	 * A mutable ArrayList seeded with "wlan", "eth", "br", "en"; list order is the priority used
	 * by findMatchingAddress.
	 */
	public static final List<String> interfaceFilters = defaultInterfaceNames();

	/**
	 * 允许追加网卡筛选
	 */
	public static List<String> appendNetworkInterfaceFilter(String firstName) {
		// Appended filters go last, so they rank below every default prefix; an empty or null name
		// is ignored and duplicates are kept.
		if (!TextUtils.isEmpty(firstName)) interfaceFilters.add(firstName);
		return interfaceFilters;
	}

	public static String getHardwareId() {
        List<String> all = getNetAddress();
        String tmp = "";
        if (all != null && !all.isEmpty()) {
            for (String name : all) Log.info("DeviceHelper", name);

            tmp = findMatchingAddress(all);
        }

        // With no usable interface the fixed GUID-shaped string is returned, and grantBoxid then
        // rejects it as not MAC-shaped.
        return tmp.isEmpty() ? "00000000-0000-0000-C000-000000000046" : tmp.split("&")[1];
    }

	public static boolean isAllowedInterface(String iface) {
		for (String firstName : interfaceFilters) {
			// Prefix match against the lowercased interface name, so "wlan0" passes on "wlan" and
			// "enp0s3" passes on "en".
			if (iface.startsWith(firstName)) return true;
		}
		return false;
	}

	@SuppressLint({"HardwareIds", "MissingPermission"})
	public static String getIMEI(Context context) {
		TelephonyManager t = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		// Callers get "" rather than null when the telephony service reports no id.
		String deviceId = t.getDeviceId();

		return deviceId == null || deviceId.isEmpty() ? "" : deviceId;
	}

	/**
	 * 获取应用列表
	 */
	public static List<String> getInstalledApps() {
		// Reads the package directories under the data partition and keeps the part of each name
		// before the first "-", so "com.example.app-1" yields "com.example.app".
		List<String> list = new LinkedList<>();
		File dir = new File(Environment.getDataDirectory(), "app");
		File[] all = dir.listFiles();
		if (all != null) {
			for (File apk : all) {
				String name = apk.getName();
				// Skips "vmdl…" and "…tmp" entries, the in-progress install staging names.
				if (name.startsWith("vmdl")) continue;
				if (name.endsWith("tmp")) continue;
				String[] split = name.split("-");
				if (split.length > 0) list.add(split[0]);
			}
		} else {
			// listFiles returns null when the directory cannot be read, so the listing is taken
			// from a shell ls instead.
			Shell shell = Shell.getInstance();
			shell.exec("ls " + dir.getAbsolutePath());
			String cmd = shell.getOutput();
			// CR and LF become spaces so the ls output splits into one token per entry; the empty
			// tokens this creates are skipped below.
			String[] split = cmd.replace("\r", " ").replace("\n", " ").split(" ");
			for (String name : split) {
				if (name.isEmpty()) continue;
				if (name.startsWith(".")) continue;
				if (name.startsWith("vmdl")) continue;
				if (name.endsWith("tmp")) continue;
				String[] words = name.split("-");
				if (words.length > 0) list.add(words[0]);
			}
		}
		return list;
	}

	/**
	 * 获取第三方应用列表
	 */
	public static List<String> getInstalledApps(Context context) {
		List<String> list = new LinkedList<>();
		try {
			PackageManager manager = context.getPackageManager();
			List<ApplicationInfo> packages = manager.getInstalledApplications(0);
			for (ApplicationInfo info : packages) {
				// Both system and updated-system packages are left out, leaving only
				// user-installed package names.
				boolean isSystemApp = (info.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM;
				boolean isSystemUpdateApp = (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
				if (isSystemApp || isSystemUpdateApp) continue;
				list.add(info.packageName);
			}
		} catch (Exception e) {
			Log.error("DeviceHelper", e.toString());
			e.printStackTrace();
		}
		return list;
	}

	public static String getIpAddress() {
        List<String> all = getNetAddress();
        if (all != null && !all.isEmpty()) {
            // Takes the IP field of the first entry in interface enumeration order, not in filter
            // priority as getHardwareId does.
            return all.get(0).split("&")[2];
        } else {
            return NetConstants.DEFAULT_IP;
        }
    }

	/**
	 * 获取IPV4网络地址
	 */
	public static String getIpAddress(Context context) {
		String addr = NetConstants.DEFAULT_IP;
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();

		// WifiInfo holds the IPv4 address in an int with the first octet in the low byte, so
		// 0x0200A8C0 prints as 192.168.0.2.
		if (wifiInfo != null && wifiInfo.getIpAddress() > 0) {
			int ip = wifiInfo.getIpAddress();
			addr = String.format("%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
		}
		// Default, local or localhost results fall back to the interface scan.
		if (addr.contains(NetConstants.DEFAULT_IP) || addr.contains(NetConstants.LOCAL_IP) || addr.contains("localhost")) {
			addr = getIpAddress();
		}

		return addr;
	}

	public static String getMacAddress() {
        List<String> all = getNetAddress();
        if (all != null && !all.isEmpty()) {
            return all.get(0).split("&")[1];
        } else {
            return "00:00:00:00:00:00";
        }
    }

	/**
	 * 获取网卡硬件地址
	 */
	public static String getMacAddress(Context context) {
		String tmp = "00:00:00:00:00:00";
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();

		// Wi-Fi can hide the real MAC behind a placeholder such as "02:00:00:00:00:00"; that
		// contains "00:00:00:00", so the interface scan is used instead.
		if (wifiInfo != null && wifiInfo.getMacAddress() != null) {
			tmp = wifiInfo.getMacAddress();
			Log.debug("DeviceHelper", " getMacAddress from wifi = " + tmp);
		}

		if (tmp.contains("00:00:00:00") || tmp.contains("::")) tmp = getMacAddress();
		return tmp;
	}

	/**
	 * 获取IPV4网络地址列表
	 *
	 * @return format = name&12:45:78:ac:00:ff&203.0.113.2
	 */
	public static List<String> getNetAddress() {
        // Returns one entry per qualifying address, so an interface with two IPv4 addresses
        // appears twice; on SocketException whatever was collected so far is returned.
        List<String> all = new LinkedList<>();
        try {

            Enumeration<NetworkInterface> devices = NetworkInterface.getNetworkInterfaces();
            while (devices.hasMoreElements()) {
                NetworkInterface device = devices.nextElement();
                String name = device.getName().toLowerCase();
                if (!isAllowedInterface(name)) // 只取筛选列表中的网卡
                    continue;

                Enumeration<InetAddress> addrs = device.getInetAddresses();
                while (addrs.hasMoreElements()) {
                    InetAddress addr = addrs.nextElement();
                    Log.info("DeviceHelper", "[" + name + "]" + addr
                            + ", isIpv4=" + isIpv4Address(addr)
                            + ", isLoopbackAddress=" + addr.isLoopbackAddress()
                            + ", isLinkLocalAddress=" + addr.isLinkLocalAddress()
                    );
                    if (addr.isLoopbackAddress()) // 本机回环地址 127.0.0.1
                        continue;
                    if (addr.isLinkLocalAddress()) // 169.254.x.x
                        continue;
                    if (!isIpv4Address(addr)) // 只支持IPV4
                        continue;

                    // Only interfaces with a six-byte hardware address are kept, which gives every
                    // entry a MAC field.
                    byte[] mac = device.getHardwareAddress();
                    if (mac == null || mac.length != 6)
                        continue;
                    // %02x on a negative byte prints its unsigned value, so (byte)0xAC becomes
                    // "ac" and not "ffffffac".
                    String sss = String.format("%s&%02x:%02x:%02x:%02x:%02x:%02x&%s",
                            name, mac[0], mac[1], mac[2], mac[3], mac[4], mac[5], addr.getHostAddress());
                    all.add(sss);
                }
            }

        } catch (SocketException e) {
            Log.error("DeviceHelper", e.toString());
        }
        return all;
    }

	public static long[] getRam(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(memoryInfo);

		// Both values are in bytes: total memory first, then available memory.
		return new long[]{memoryInfo.totalMem, memoryInfo.availMem};
	}

	/**
	 * 获取连接模式
	 */
	public static int getRealModeType(Context context) {
		UiModeManager um = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
		try {
			// Calls a hidden UiModeManager method by reflection; any failure, including a null or
			// non-int result, falls back to the public current mode type.
			Object obj = ReflectHelper.invoke(um, "getRealModeType");
			return (int) obj;
		} catch (Throwable e) {
			Log.error("DeviceHelper", e.toString());
		}
		return um.getCurrentModeType();
	}

	public static int[] getResolution(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Pixel width and height taken from the context's resources, in that order.
		return new int[]{metrics.widthPixels, metrics.heightPixels};
	}

	/**
	 * Probes system properties, marker files and a shell command in a fixed order and returns at
	 * the first hit; a set "ro.rom.manufacturer" value is returned verbatim, and every later probe
	 * returns a fixed vendor label.
	 */
	public static String getRomManufacturer() {
		// 从系统属性读取
		String tmp = SystemPropertyHelper.get("ro.rom.manufacturer");
		if (!TextUtils.isEmpty(tmp)) return tmp;

		// volce
		tmp = SystemPropertyHelper.get("ro.bd.serialno");
		if (!TextUtils.isEmpty(tmp)) return "Volce";

		// huawei
		tmp = SystemPropertyHelper.get("phone.id");
		// The "phone.id" property alone is not enough; one of the two following properties must
		// also be set.
		if (!TextUtils.isEmpty(tmp)) {
			tmp = SystemPropertyHelper.get("ro.com.cph.mac_address");
			if (!TextUtils.isEmpty(tmp)) return "Huawei";

			tmp = SystemPropertyHelper.get("ro.hardware.fps.cph");
			if (!TextUtils.isEmpty(tmp)) return "Huawei";
		}

		// tencent
		tmp = SystemPropertyHelper.get("ro.boot.instance.id");
		if (!TextUtils.isEmpty(tmp)) return "Tencent";

		// aliyun
		if (new File("/dev/vsock").exists() && new File("/system/lib64/librgc.so").exists())
			return "Aliyun";

		// cmcc
		File cfgFile = new File("/data/local/cphnative/cphinstance.id");
		if (cfgFile.exists()) {
			// readFileText returns at most 128 bytes with line breaks removed, or "" on any error,
			// so startsWith never sees null.
			tmp = readFileText(cfgFile.getPath());
			if (tmp.startsWith("pod-")) return "CmccKbox";
		}

		// baidu
		String[] baidu = new String[]{"which", "dg"};
		tmp = ProcessUtils.runCommand(baidu, 128);
		// Newlines are removed before the suffix check so that a path printed by which with a
		// trailing newline still matches.
		if (!TextUtils.isEmpty(tmp) && tmp.replace("\n", "").endsWith("/dg"))
			return "Baidu";

		return "Unknown";
	}

	public static int getSocCores() {
		int cores = 0;
		// Below API 17 the core count is reported as 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			cores = Runtime.getRuntime().availableProcessors();

		return cores;
	}

	public static long[] getStorage() {
		// Block-count methods returning long need API 18, so older devices and unmounted storage
		// report {0, 0}.
		if ("mounted".equals(Environment.getExternalStorageState())
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			String path = com.cylara.acsdk.vfs.VFS.decode(new byte[]{23, 83, 76, 67, 73, 82, 76});
			if (new File(path).exists()) {
				StatFs stat = new StatFs(path);
				long blockSize = stat.getBlockSizeLong();
				long total = stat.getBlockCountLong();
				long free = stat.getAvailableBlocksLong();

				// Block counts times block size give total and available bytes.
				return new long[]{total * blockSize, free * blockSize};
			}
		}
		return new long[]{0, 0};
	}

	public static String getUid() {
        return BoxIdHolder.getBoxId();
    }

	/**
	 * Synchronized so that concurrent callers do not each generate and persist a different id.
	 */
	public static synchronized String grantBoxid(Context context) {
		String boxid = "00000000-0000-0000-C000-000000000046";
		try {
			Class<?> sp = ReflectHelper.findClass("android.os.SystemProperties");
            boxid = (String) ReflectHelper.invokeStatic(sp, "get", "persist.sys.boxid", "");
            // A stored value that looks like a MAC or a lowercase UUID is kept as is; a random
            // UUID saved on an earlier call therefore persists across calls.
            if (isMacAddressFormat(boxid) || (boxid != null && Pattern.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}", boxid))) return boxid;
			boxid = Settings.Global.getString(context.getContentResolver(), "gray_boxid");
            // Fallback chain: the global setting, then the interface MAC, then a random UUID; each
            // step is used only when the previous one is not MAC-shaped.
            if (!isMacAddressFormat(boxid)) boxid = getHardwareId();
            if (!isMacAddressFormat(boxid)) boxid = UUID.randomUUID().toString();

            ReflectHelper.invokeStatic(sp, "set", "persist.sys.boxid", boxid);
            // Reads the property back so the caller gets what the system actually stored, with the
            // written value as the default.
            return (String) ReflectHelper.invokeStatic(sp, "get", "persist.sys.boxid", boxid);
		} catch (Throwable e) {
			e.printStackTrace();
			Log.error("DeviceHelper", e.toString());
		}
        // Reached only after an exception; a non-MAC id is replaced by the hardware id.
        if (!isMacAddressFormat(boxid)) return getHardwareId();
		return boxid;
	}

	public static void grantRuntimePermission(Context context, String pkg) {
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(pkg, PackageManager.GET_PERMISSIONS);
			if (pi == null) return;

			// Grants go to the system user handle, read from a hidden static field.
			UserHandle handle = (UserHandle) ReflectHelper.getStaticField(UserHandle.class, "SYSTEM");
			for (String perm : pi.requestedPermissions) {
				PermissionInfo info = null;
				try {
					info = pm.getPermissionInfo(perm, 0);
				} catch (PackageManager.NameNotFoundException ignored) {
				}
				// The low four bits of protectionLevel hold the base protection, so only dangerous
				// permissions are granted; unknown permission names are skipped.
				if (info == null || (info.protectionLevel & 0xF) != PermissionInfo.PROTECTION_DANGEROUS)
					continue;

				Log.debug("DeviceHelper", "grantRuntimePermission(" + pkg + ") " + perm);
				ReflectHelper.invoke(pm, "grantRuntimePermission", pkg, perm, handle);
			}
		} catch (Throwable e) {
			Log.error("DeviceHelper", e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * 安装应用程序
	 */
	public static boolean installPackage(Shell shell, File apk) {
		// pm flags: -r replaces an existing install, -t allows test packages, -d allows a version
		// downgrade.
		int ret = shell.runForExitCode("pm install -r -t -d " + apk.getAbsolutePath());

		// Both a zero exit code and "Success" in the output are required.
		return ret == 0 && shell.getOutput().contains("Success");
	}

	/**
	 * 安装应用程序 2
	 */
	public static boolean installPackage2(Context context, File apk) {
		InputStream input = null;
		OutputStream output = null;
		PackageInstaller.Session session = null;

		try {
			PackageManager pm = context.getPackageManager();
			// Parsing the archive first yields the package name used for both the session and the
			// write stream; an unparsable file returns false.
			PackageInfo pi = pm.getPackageArchiveInfo(apk.getAbsolutePath(), 0);
			if (null == pi) {
				Log.error("DeviceHelper", "pm.getPackageArchiveInfo() fail");
				return false;
			}

			PackageInstaller packageInstaller = pm.getPackageInstaller();
			PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);

            // Downgrade permission is set by reflection because the setter is hidden.
            ReflectHelper.invoke(params, "setAllowDowngrade", true);
			params.setAppPackageName(pi.packageName);

			int sessionId = packageInstaller.createSession(params);
			session = packageInstaller.openSession(sessionId);
			output = session.openWrite(pi.packageName, 0, -1);
			input = new FileInputStream(apk);

			// Copies the APK in 100 KiB chunks until read returns 0 or -1.
			byte[] buf = new byte[100 * 1024];
			int readed;
			while ((readed = input.read(buf)) > 0) {
				output.write(buf, 0, readed);
			}

			// fsync must run while the stream is open, and the stream must be closed before
			// commit.
			session.fsync(output);

			FileHelper.safeClose(input);
			// Nulling the closed streams leaves the finally block nothing further to close.
			input = null;

			FileHelper.safeClose(output);
			output = null;

			Intent intent = new Intent(Intent.ACTION_MAIN);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, sessionId, intent, 0);
			session.commit(pendingIntent.getIntentSender());
			// true only means the commit was requested; the install result is delivered to the
			// intent sender and is not checked here.
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			FileHelper.safeClose(input);
			FileHelper.safeClose(output);
		}
		return false;
	}

	/**
	 * 读取文本文件的前128字节，去掉换行符
	 */
	public static String readFileText(String path) {
		FileInputStream input = null;
		try {
			input = new FileInputStream(path);
			byte[] buf = new byte[128];
			// A single read of up to 128 bytes; an empty file gives -1, the String constructor
			// throws, and the catch returns "".
			int bytesRead = input.read(buf);
			return new String(buf, 0, bytesRead).replace("\r", "").replace("\n", "");
		} catch (Exception ignore) {
			return "";
		} finally {
			FileHelper.safeClose(input);
		}
	}

	/**
	 * 按网卡筛选列表的顺序，返回第一个匹配的地址，没有匹配时返回空串
	 * <p>
	 * format = {name}&amp;{mac-address}&amp;{ip-address}
	 */
	public static String findMatchingAddress(List<String> all) {
		// The filter loop is the outer one, so filter order wins: with ["eth0&…", "wlan0&…"] the
		// wlan0 entry is returned.
		for (String filter : interfaceFilters) {
			for (String name : all) {
				if (name.startsWith(filter)) {
					return name;
				}
			}
		}
		return "";
	}

    public static List<String> defaultInterfaceNames(){

        ArrayList<String> names = new ArrayList<>(10);
        names.add("wlan");
        names.add("eth");
        names.add("br");
        names.add("en");
        return names;
	}

    public static boolean isIpv4Address(InetAddress addr) {
        byte[] address = addr.getAddress();
        return address != null && address.length == 4;
    }

	/**
	 * Matches the field name "accessFlags" used by Android's Field class or "modifiers" used by
	 * JVM implementations.
	 */
	public static Field findModifiersField() throws NoSuchFieldException {
		Field[] fields = Field.class.getDeclaredFields();
		for (Field field : fields) {
			if (field.getName().equals("accessFlags") || field.getName().equals("modifiers"))
				return field;
		}
		throw new NoSuchFieldException();
	}

	public static boolean isMacAddressFormat(String str) {
		if (str!=null){
			// Each "." matches any character, so any 17-character string with colons in the five
			// separator positions passes; for example "12:45:78:ac:00:ff" does, and a UUID does
			// not.
			return Pattern.matches("..:..:..:..:..:..", str);
		}else {
			return false;
		}
	}

	/**
	 * 用当前插件目录，替换掉App classloader库加载目录，使之能加载三方库
	 */
	public static void replaceNativeDir(Context context, File path) {
		try {
			// Throws ClassCastException, which the catch logs, if the app loader is not a
			// PathClassLoader.
			PathClassLoader classLoader = (PathClassLoader) context.getClassLoader();
			Object pathList = ReflectHelper.getField(classLoader, "pathList");
			Object dirs = ReflectHelper.getField(pathList, "nativeLibraryDirectories");
			ApplicationInfo info = context.getApplicationInfo();

			// The native directory field holds a List on newer runtimes and a File array on older
			// ones; in both cases only the first entry equal to the app's nativeLibraryDir is
			// replaced.
			if (dirs instanceof List) {
				List<File> list = (List<File>) dirs;
				for (int i = 0; i < list.size(); i++) {
					File dir = list.get(i);

					if (dir.getAbsolutePath().equals(info.nativeLibraryDir)) {
						list.set(i, path);
						break;
					}
				}
			} else if (dirs instanceof File[]) {
				File[] array = (File[]) dirs;
				for (int i = 0; i < array.length; i++) {
					File dir = array[i];

					if (dir.getAbsolutePath().equals(info.nativeLibraryDir)) {
						array[i] = path;
						break;
					}
				}
			}

			// Writes the list or array back to the field.
			ReflectHelper.setField(pathList, "nativeLibraryDirectories", dirs);
		} catch (Throwable e) {
			Log.error("DeviceHelper", e.toString());
			e.printStackTrace();
		}
	}

	public static boolean setUid(String uid) {
		try {
			// BoxIdHolder declares only boxId, so the one-field check finds it; any other count
			// returns false.
			Field[] fields = BoxIdHolder.class.getDeclaredFields(); //getFields()只能取到公共成员
			if (fields != null && fields.length == 1){
				Field field = fields[0];
				int mods = field.getModifiers();

				Field modifiersField = findModifiersField();
				boolean accessable = modifiersField.isAccessible();
				modifiersField.setAccessible(true);
				// FINAL and PRIVATE are cleared only for the write and then restored with the
				// saved accessible flag.
				modifiersField.setInt(field, mods & ~(Modifier.FINAL | Modifier.PRIVATE));

				// Because the holder class is initialised first, the new value replaces whatever
				// grantBoxid produced.
				field.set(BoxIdHolder.class, uid);

				modifiersField.setInt(field, mods);
				modifiersField.setAccessible(accessable);
				return true;
			}
		} catch (Exception e) {
			Log.error("DeviceHelper", e.toString());
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 检查是否存在带MAC地址的网卡地址
	 */
	public static boolean testUid() {
		List<String> list = getNetAddress();
		if (list != null && list.size() > 0) {
			for (String name : list) {
				// Every entry from getNetAddress carries a six-byte MAC, so this returns true
				// whenever at least one entry exists.
				if (Pattern.matches(".*&..:..:..:..:..:..&.*", name))
					return true;
			}
		}
		return false;
	}

    public static boolean uninstallPackage(Context context, String pkg) {
        boolean ok = false;
        try {
            PackageManager pm = context.getPackageManager();
            // Success means only that the reflective call did not throw; the outcome goes to the
            // no-op deleteObserver.
            ReflectHelper.invoke(pm, "deletePackage", pkg, deleteObserver, 2);
            ok = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ok;
    }

	/**
	 * 卸载应用程序
	 */
	public static boolean uninstallPackage(Shell shell, String pkg) {
		// Same success test as installPackage: exit code 0 and "Success" in the output.
		int ret = shell.runForExitCode("pm uninstall " + pkg);
		return ret == 0 && shell.getOutput().contains("Success");
	}

	/**
	 * 更新系统语言
	 */
	@SuppressLint("LongLogTag")
	public static Locale updateLocale(Context context) {
		Resources resources = context.getResources();
		Configuration configuration = resources.getConfiguration();
		Locale locale = Locale.CHINA;

		// from LANGUAGE setting item
		String language = SystemPropertyHelper.get("persist.sys.locale");

		// from system locale
		if (TextUtils.isEmpty(language) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			LocaleList all = configuration.getLocales();
			if (all != null && !all.isEmpty()) locale = all.get(0);
		}

		if (!TextUtils.isEmpty(language) && language.startsWith("en")) {
			locale = Locale.US;
		}

		configuration.setLocale(locale);
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());

		return locale;
	}

	/**
	 * Stub observers whose binder is null and whose callbacks ignore the result.
	 */
	public static class Observers {

		public static Object createDeleteObserver() {
			return new IPackageDeleteObserver() {
				@Override
				public IBinder asBinder() {
					return null;
				}

				@Override
				public void packageDeleted(String pkg, int ret) {
				}
			};
		}

		public static Object createInstallObserver() {
			return new IPackageInstallObserver() {
				@Override
				public IBinder asBinder() {
					return null;
				}

				@Override
				public void packageInstalled(String pkg, int ret) {
				}
			};
		}
	}

	public static class BoxIdHolder {
		/**
		 * Set on first use of this class, which runs grantBoxid with the context from
		 * ContextHolder; getUid always returns this cached value.
		 */
		public static final String boxId = grantBoxid(ContextHolder.getContext());

		public static String getBoxId() {
            return boxId;
        }
	}
}
