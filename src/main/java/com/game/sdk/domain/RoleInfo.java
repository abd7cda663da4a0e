/*
 * Carries one game role as six strings set by the game. GameSDKApi.getRoleInfo copies them into
 * the JSON report as roleId, roleName, roleLevel, serverId, serverName and vip, alongside the
 * report type.
 */
package com.game.sdk.domain;

/**
 * A game role as reported to the platform.
 */
public class RoleInfo {
    private String roleID;
    private String roleName;
    /**
     * Level and VIP are strings, so the report sends them as JSON strings, not numbers.
     */
    private String roleLevel;
    private String roleVIP;
    private String serverID;
    private String serverName;

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleVIP() {
        return roleVIP;
    }

    public void setRoleVIP(String roleVIP) {
        this.roleVIP = roleVIP;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Lists all six fields for logging; unset fields print as null.
     */
    @Override
    public String toString() {
        return "roleID=" + roleID + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", roleVIP=" + roleVIP + ", serverID=" + serverID + ", serverName=" + serverName;
    }
}
