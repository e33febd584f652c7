package com.cylara.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceHelperTest {
    private static void setProp(String key, String value) {
        ReflectHelper.invokeStatic(ReflectHelper.findClass("android.os.SystemProperties"), "set", key, value);
    }

    @Test
    public void boxIdComesFromTheGraySettingAndIsKeptInTheSystemProperty() {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Global.putString(context.getContentResolver(), "gray_boxid", "02:11:22:33:44:55");
        assertEquals("02:11:22:33:44:55", DeviceHelper.grantBoxid(context));
        assertEquals("02:11:22:33:44:55", SystemPropertyHelper.get("persist.sys.boxid"));

        // once kept, the property wins over the setting
        Settings.Global.putString(context.getContentResolver(), "gray_boxid", "02:aa:aa:aa:aa:aa");
        assertEquals("02:11:22:33:44:55", DeviceHelper.grantBoxid(context));
    }

    @Test
    public void romVendorIsReadFromSystemProperties() {
        setProp("ro.boot.instance.id", "ins-1");
        assertEquals("Tencent", DeviceHelper.getRomManufacturer());
        setProp("ro.bd.serialno", "S1");
        assertEquals("Volce", DeviceHelper.getRomManufacturer());
        setProp("ro.rom.manufacturer", "Acme");
        assertEquals("Acme", DeviceHelper.getRomManufacturer());
    }

    @Test
    public void installAndUninstallReportTheShellResult() throws Exception {
        java.io.File apk = java.io.File.createTempFile("app", ".apk");
        // no package manager on this host: the shell answers, and a missing "Success" is a failure
        assertEquals(false, DeviceHelper.installPackage(Shell.getInstance(), apk));
        assertEquals(false, DeviceHelper.uninstallPackage(Shell.getInstance(), "com.example.none"));
        assertEquals(false, DeviceHelper.installPackage2(RuntimeEnvironment.getApplication(), apk));
    }
}
