/*
 * Shared constants: the role events passed to SubmitRoleInfo, two error codes, and the integer SDK
 * type ids that PlatformManager switches on and GetSdkType reports. Ids used as case labels must
 * stay distinct compile-time constants.
 */
package api.pwrd.sdk.base;

public class SDKConst{
    public enum SubmitInfoType{
        LOGIN,
        CREATE_ROLE,
        ROLE_LEVEL_CHANGE,
        ROLE_VIP_LEVEL_CHANGE,
        RESOURCE_LOADED,
        FIRST_CHARGE,
        ACHIVEMENT,
    }
    public static int ERROR_CANCELED = 1;
    public static int ERROR_FAILED = 2;
    /**
     * PlatformManager also returns this from GetSdkType when no adapter is loaded.
     */
    public static final int SDK_TYPE_NONE = -1;
    public static final int SDK_TYPE_LAOHU = 1;
    public static final int SDK_TYPE_ONE = 0;
    public static final int SDK_TYPE_UC = 2;
    public static final int SDK_TYPE_EFUN = 6;
    public static final int SDK_TYPE_OLD_IWPLAY = 5;
    public static final int SDK_TYPE_ONE_IWPLAY = 9;
    public static final int SDK_TYPE_XIAOMI = 3;
    public static final int SDK_TYPE_37 = 4;
    public static final int SDK_TYPE_LAOHU_TEST = 100;
    public static final int SDK_TYPE_FEILIU = 7;
    public static final int SDK_TYPE_OASIS = 8;
}
