package app.ads;

public interface GrantCallback {
    /** 用户拒绝授权 */
    void onDenied();

    /**
     * 需要申请的权限已经被授权
     * @param grantedPermission 已经授权的权限
     */
    void onGranted(String grantedPermission);
}
