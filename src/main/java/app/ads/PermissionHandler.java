package app.ads;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.content.Context;

/**
 * 描述： 广告权限管理
 */
public interface PermissionHandler {
    /**
     * 权限申请回调结果
     */
    void onRequestPermissionsResult(@NonNull Activity activity, int requestCode,
                                    @NonNull String[] permissions, @NonNull int[] grantResults);

    /**
     * 检测指定权限
     *
     * @param context 上下文
     * @param permission 权限名称
     */
    boolean hasPermission(@NonNull Context context, @NonNull String permission);

    /**
     * 申请权限
     *
     * @param activity activity
     * @param permissions 申请的权限
     * @param callback 权限授权回调
     */
    void requestPermissions(@NonNull Activity activity, @NonNull String[] permissions,
                            GrantCallback callback);
}
