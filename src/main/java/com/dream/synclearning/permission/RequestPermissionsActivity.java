/*
 * Routes a caller through this activity until its required storage and phone-state permissions are
 * granted. A caller calls storageRequiredPermission or requiredPermission; if any listed
 * permission is missing, this activity starts with the caller's intent, the caller is finished and
 * true is returned. Here the missing permissions are requested once, not again on re-creation.
 * When the result arrives, the saved intent is relaunched if every required permission was
 * granted; otherwise this activity simply finishes. The two permission arrays list the same
 * entries, so both entry points act alike.
 */
package com.dream.synclearning.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

public class RequestPermissionsActivity extends Activity {
    
    private static final String TAG = "DreamPlayer_RequestPermissons";
    private static final int REQUEST_ALL_PERMISSIONS = 1;
    /**
     * Extra key carrying the caller's original intent so it can be started again after the grant.
     */
    private static final String PREVIOUS_INTENT = "previous_intent";
    
    private static final String[] STORAGE_REQUIRED_PERMISSIONS = {
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_PHONE_STATE
    };
    
    private static final String[] REQUIRED_PERMISSIONS = {
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_PHONE_STATE
    };
    
    private Intent mPreviousIntent;
    
    /**
     * 判断是否有存储的权限，并打开请求权限的界面
     * @param activity 当前的activity
     * @return true 表示没有权限已打开请求权限界面，false表示有权限，没有打开请求权限的界面
     */
    public static boolean storageRequiredPermission(Activity activity) {
        return startRequestPermissionActivity(activity, STORAGE_REQUIRED_PERMISSIONS,
                RequestPermissionsActivity.class);
    }
    
    /**
     * 判断是否有所需的权限，并打开请求权限的界面
     * @param activity 当前的activity
     * @return true 表示没有权限已打开请求权限界面，false表示有权限，没有打开请求权限的界面
     */
    public static boolean requiredPermission(Activity activity) {
        return startRequestPermissionActivity(activity, REQUIRED_PERMISSIONS,
                RequestPermissionsActivity.class);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras must not be null, so this activity has to be started through
        // startRequestPermissionActivity.
        mPreviousIntent = (Intent) this.getIntent().getExtras().get(PREVIOUS_INTENT);
        // savedInstanceState is null only on first creation; after a re-creation the request is
        // already showing, so it is not asked again.
        if (savedInstanceState == null) {
            requestPermissions();
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantedResults) {
        // An empty permissions array, which the platform gives when the request is interrupted,
        // takes the finish branch.
        if (permissions != null && permissions.length > 0 && arePermissionsGranted(permissions, grantedResults)) {
            // setFlags replaces every flag on the saved intent with only NO_ANIMATION.
            mPreviousIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(mPreviousIntent);
            this.finish();
        } else {
            this.finish();
        }
    }
    
    /**
     * 判断当前的permission是否有允许的
     * @param activity 当前的activity
     * @param requiredPermissions 需要判断的permission没有权限时打开请求权限的界面
     * @param newActivityClass 请求给权限的界面
     * @return true 表示没有权限已打开请求权限界面，false表示有请求当期的权限，没有打开请求权限的界面
     */
    protected static boolean startRequestPermissionActivity(Activity activity,
            String[] requiredPermissions, Class<?> newActivityClass) {
        if (!checkPermissions(activity, requiredPermissions)) {
            Intent intent = new Intent(activity, newActivityClass);
            // Replaying the caller's own intent re-enters it; its check then passes and returns
            // false.
            intent.putExtra(PREVIOUS_INTENT, activity.getIntent());
            activity.startActivity(intent);
            // Finishing the caller leaves only this activity on top until the result comes back.
            activity.finish();
            return true;
        }
        return false;
    }
    
    private static boolean checkPermissions(Context context, String[] permissions) {
        for (String p : permissions) {
            // Stops at the first permission not granted, so one missing entry is enough to return
            // false.
            if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
    
    private boolean arePermissionsGranted(String[] permissions, int[] grantResult) {
        for (int i = 0; i < permissions.length; i++) {
            // Permissions outside REQUIRED_PERMISSIONS are skipped; for example a denied
            // READ_PHONE_STATE returns false and this activity just finishes.
            if (grantResult[i] == PackageManager.PERMISSION_GRANTED ||
                    !Arrays.asList(REQUIRED_PERMISSIONS).contains(permissions[i])) {
                continue;
            } else {
                return false;
            }
        }
        return true;
    }
    
    private void requestPermissions() {
        ArrayList<String> noGrantedPermissions = new ArrayList<String>();
        for (String p : REQUIRED_PERMISSIONS) {
            if (checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                noGrantedPermissions.add(p);
            }
        }
        // An empty list is only logged; the request is still made with whatever remains.
        if (noGrantedPermissions.size() == 0) {
            Log.e(TAG, "Request permission activity was called even though all permissions are satisfied.");
        }
        requestPermissions(noGrantedPermissions.toArray(new String[noGrantedPermissions.size()]),
                REQUEST_ALL_PERMISSIONS);
    }
}
