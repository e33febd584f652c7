package me.weishu.reflection;

/**
 * Stand-in for FreeReflection (tiann/FreeReflection, not served by a registry): hidden-API exemption. Off a device
 * (the JVM under Robolectric) no hidden-API restriction applies, so there is nothing to exempt.
 */
public final class BootstrapClass {
    private BootstrapClass() {}

    public static boolean exemptAll() {
        return true;
    }
}
