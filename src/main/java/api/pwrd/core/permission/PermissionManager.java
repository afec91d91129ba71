/*
 * Runs the runtime-permission flow for MainActivity.currentActivity and reports a single
 * granted/denied result through the callback. requestPermissions checks which permissions are
 * missing and shows an explanation dialog first. The system request follows, and its outcome leads
 * to success, another request, or a dialog that sends the user to the app settings page. The host
 * activity has to pass its onRequestPermissionsResult and onActivityResult calls to this object,
 * because both the request and the settings screen report back there under REQUEST_CODE. The
 * permissions field is set by requestPermissions and read by every later step.
 */
package api.pwrd.core.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import api.pwrd.core.main.MainActivity;

import com.tortatix.ff.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {
    public interface PermissionResultCallback {
        void onPermissionResult(boolean granted);
    }

    /**
     * The same code marks both the permission request and the settings-screen launch, so both
     * result handlers filter on it.
     */
    private final int REQUEST_CODE = 133;
    private PermissionResultCallback callback;
    private String[] permissions;
    /**
     * Holds the most recent settings or re-request dialog, so onActivityResult can dismiss it once
     * everything is granted.
     */
    private AlertDialog dialog;

    public PermissionManager(PermissionResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Builds a string resource name from the permission. For example, "android.permission.CAMERA"
     * loses its 19-character prefix and becomes "permission_CAMERA_title". A name shorter than
     * that prefix makes substring throw. If no such resource exists, getIdentifier returns 0 and
     * the method logs and returns "".
     */
    private static String _GetTitle(String permission){
        String resName = "permission_"+permission.substring("android.permission.".length()) + "_title";
        Context context = MainActivity.currentActivity.getBaseContext();
        int i = context.getResources().getIdentifier(resName, "string", context.getPackageName());
        if(i==0){
            Log.e("com.tortatix.ff", "请在资源中添加string "+resName+"，作为权限弹窗的标题");
            return "";
        }else {
            return MainActivity.currentActivity.getString(i);
        }
    }

    /**
     * Same lookup as _GetTitle, with the "_message" suffix.
     */
    private static String _GetMessage(String permission){
        String resName = "permission_"+permission.substring("android.permission.".length()) + "_message";
        Context context = MainActivity.currentActivity.getBaseContext();
        int i = context.getResources().getIdentifier(resName, "string", context.getPackageName());
        if(i==0){
            Log.e("com.tortatix.ff", "请在资源中添加string "+resName+"，作为权限弹窗的内容");
            return "";
        }else {
            return MainActivity.currentActivity.getString(i);
        }
    }

    /**
     * Gathers the permissions that are not yet granted. If there are none, the callback gets true
     * at once with no dialog. Otherwise the explanation dialog starts the request flow.
     */
    private void filterPermissions() {
        String[] permissionNotGranted = null;
        List<String> permissionList = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int granted = ContextCompat.checkSelfPermission(MainActivity.currentActivity, permission);
            if (granted != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        permissionNotGranted = new String[permissionList.size()];
        if (permissionList.size() > 0) {
            permissionList.toArray(permissionNotGranted);
            showDialogTipExplain();
        } else {
            callback.onPermissionResult(true);
        }

    }

    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", MainActivity.currentActivity.getPackageName(), null);
        intent.setData(uri);
        MainActivity.currentActivity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Not cancelable and with only a positive button, so the only way forward is the system
     * permission request.
     */
    private void showDialogTipExplain() {
        new AlertDialog.Builder(MainActivity.currentActivity)
                .setTitle(R.string.permission_title)
                .setMessage(R.string.permission_require_message)
                .setPositiveButton(R.string.permission_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showPermissionsRequest();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Shown after a denial with "don't ask again". The system dialog will no longer appear, so the
     * only route to a grant is the settings screen, and onActivityResult checks again on return.
     */
    private void showDialogTipUserGoToAppSetting() {
        dialog = new AlertDialog.Builder(MainActivity.currentActivity)
                .setTitle(R.string.permission_title)
                .setMessage(R.string.permission_goto_setting_message)
                .setPositiveButton(R.string.permission_go_to_open, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToAppSetting();
                    }
                })
                .setNegativeButton(R.string.permission_do_not_open, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onPermissionResult(false);
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Shown after an ordinary denial. Retrying is possible because the system dialog can still
     * appear.
     */
    private void showDialogTipUserRequestPermission() {
        dialog = new AlertDialog.Builder(MainActivity.currentActivity)
                .setTitle(R.string.permission_title)
                .setMessage(R.string.permission_goto_setting_message)
                .setPositiveButton(R.string.permission_resetting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showPermissionsRequest();
                    }
                })
                .setNegativeButton(R.string.permission_do_not_open, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onPermissionResult(false);
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Requests the whole permissions array, including any that were already granted.
     */
    private void showPermissionsRequest() {
        //正常请求授权
        ActivityCompat.requestPermissions(MainActivity.currentActivity, permissions, REQUEST_CODE);
    }


    /**
     * Runs on return from the settings screen. It checks every permission in the field again,
     * because the user may have changed them there.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Below API 23 permissions are granted at install time, so there is nothing to check.
        if (requestCode != REQUEST_CODE || Build.VERSION.SDK_INT < 23) {
            return;
        }
        boolean isPermissionsGranted = true;

        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int granted = ContextCompat.checkSelfPermission(MainActivity.currentActivity, permission);
            if (granted != PackageManager.PERMISSION_GRANTED) {
                isPermissionsGranted = false;
            }
        }

        if (isPermissionsGranted) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            callback.onPermissionResult(true);
        } else {
            showDialogTipUserRequestPermission();
        }
    }

    /**
     * The permissions parameter hides the field here, so this loop walks the permissions the
     * system reports, paired index by index with grantResults.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || Build.VERSION.SDK_INT < 23) {
            return;
        }
        // An empty grantResults, as when the request was interrupted, counts as not granted. With
        // nothing to loop over, isPermissionRequestSuccess stays true and the re-request dialog
        // appears.
        boolean isPermissionsGranted = grantResults.length > 0;
        boolean isPermissionRequestSuccess = true;
        //申请权限的结果
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            //用户拒绝申请权限
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                isPermissionsGranted = false;
                // After a denial, a false rationale flag means the user chose not to be asked
                // again. One such permission is enough to send the user to settings.
                boolean showRequestPermission = MainActivity.currentActivity.shouldShowRequestPermissionRationale(permission);
                if (!showRequestPermission) {
                    isPermissionRequestSuccess = false;
                }
            }
        }
        //权限均已经申请成功
        if (isPermissionsGranted) {
            callback.onPermissionResult(true);
        } else {
            //因为用户点击了禁止并且不再询问权限请请求弹窗，需要用户到设置页面手动授权
            if (!isPermissionRequestSuccess) {
                showDialogTipUserGoToAppSetting();
            } else {
                //用户拒绝了权限，再次弹窗询问
                showDialogTipUserRequestPermission();
            }

        }
    }

    /**
     * Below API 23 the callback gets true straight away and the permissions are not stored. From
     * 23 on they are kept for the whole flow.
     */
    public void requestPermissions(String[] permissions) {
        if (Build.VERSION.SDK_INT >= 23) {
            this.permissions = permissions;
            filterPermissions();
        } else {
            callback.onPermissionResult(true);
        }
    }
}
