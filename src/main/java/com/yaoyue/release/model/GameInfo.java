/*
 * Holds the role and server details the game reports; its getters feed the SDK role reports, and
 * toJson feeds the pay order.
 */
package com.yaoyue.release.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's current role and server.
 */
public class GameInfo {
    private String roleId;
    private String roleLevel;
    private String roleName;
    /**
     * Has no getter, so it leaves this class only through toJson.
     */
    private String serverId;
    private String zoneId;
    private String zoneName;
    private String vipLevel;
    /**
     * Like serverId, read only by toJson.
     */
    private String rolePower;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }

    /**
     * Keys match the field names; org.json removes a key whose value is null, so unset fields are
     * missing from the result rather than written as null.
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("roleId", roleId).put("roleLevel", roleLevel).put("roleName", roleName)
                .put("serverId", serverId).put("zoneId", zoneId).put("zoneName", zoneName)
                .put("vipLevel", vipLevel).put("rolePower", rolePower);
    }
}
