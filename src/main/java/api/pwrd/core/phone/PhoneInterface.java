package api.pwrd.core.phone;

/**
 * The device queries MainActivity hands on to Unity; PhoneObject answers them.
 */
public abstract class PhoneInterface {
    /** Memory totals, first line "MemTotal: N kB". */
    protected static final String SYSTEM_MEMORY_FILE = "/proc/meminfo";

    public abstract String GetOSInfo();
    public abstract String GetVersion();
    public abstract String Install(String path);
    public abstract void ShowMemoryInfo();
    public abstract void cleanMemory();
    public abstract void init();
    public abstract void finish();
    public abstract int getAvailMemory();
    public abstract float getBatteryPower();
    public abstract int getConnectivityType();
    public abstract long getCurrentProcessMemory();
    public abstract long getFreeDiskSpace();
    public abstract PhoneInfo getPhoneInfo();
    public abstract long getTotalDiskSpace();
    public abstract int getTotalMemory();
    public abstract boolean isSimulator();
    public abstract boolean isBatteryCharging();
    public abstract int getWifiSignalStrength();
    public abstract boolean openMarket(String packageName, String marketPackage);
}
