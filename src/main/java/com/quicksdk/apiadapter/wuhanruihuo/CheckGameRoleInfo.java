/*
 * Shares one role across the process through a static field. Each getter reads the stored object
 * at call time, so later changes to that same object show through.
 */
package com.quicksdk.apiadapter.wuhanruihuo;

import com.quicksdk.entity.GameRoleInfo;

/**
 * Caches the last GameRoleInfo; each getter gives null while none is cached.
 */
public class CheckGameRoleInfo {
    private static GameRoleInfo roleInfo;

    /**
     * Null is allowed and returns every getter to null.
     */
    public static void setGameRoleInfo(GameRoleInfo info) {
        roleInfo = info;
    }

    public static String getServerID() {
        return roleInfo == null ? null : roleInfo.getServerID();
    }

    public static String getGameRoleName() {
        return roleInfo == null ? null : roleInfo.getGameRoleName();
    }

    public static String getGameRoleLevel() {
        return roleInfo == null ? null : roleInfo.getGameRoleLevel();
    }

    public static String getVipLevel() {
        return roleInfo == null ? null : roleInfo.getVipLevel();
    }

    public static String getGameBalance() {
        return roleInfo == null ? null : roleInfo.getGameBalance();
    }
}
