package com.miribex.permissionsdispatcher.helper;

/**
 * The pending request behind a rationale dialog: proceed asks the system, cancel drops it.
 */
public interface PermissionRequest {

    void proceed();

    void cancel();
}
