package android.content.pm;

/**
 * Stand-in for the platform's hidden AIDL interface android.content.pm.IPackageInstallObserver, which android-all 15
 * no longer holds (DeviceHelper hands one to the hidden install API): only the member DeviceHelper implements.
 */
public interface IPackageInstallObserver extends android.os.IInterface {
    void packageInstalled(String packageName, int returnCode) throws android.os.RemoteException;
}
