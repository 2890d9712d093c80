/*
 * Holds one role snapshot that the game reports through ChannelApi.uploadRoleInfo, with the action
 * type passed separately. All fields are plain values with a getter and setter each and no
 * validation, so unset numbers stay 0 and unset strings stay null. The server start time is an
 * int, while the two role times and combat power are longs.
 */
package com.velvonex.base.bean;

/**
 * The game role the player plays, as the game reports it.
 */
public class Role {

    /** server id */
    private String serverId;
    /** server name */
    private String serverName;
    /** real server id */
    private String specificServerId;
    /** server opening time */
    private int serverStartTime;
    /** role id */
    private String roleId;
    /** role name */
    private String roleName;
    /** role level */
    private int roleLevel;
    /** rebirth level */
    private int rebirthLevel;
    /** vip level */
    private int vipLevel;
    /** paid currency balance */
    private int balance;
    /** guild name */
    private String partyName;
    /** role creation time */
    private long roleCreateTime;
    /** role level-up time */
    private long roleUpdateTime;
    /** combat power */
    private long combatPower;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getSpecificServerId() {
        return specificServerId;
    }

    public void setSpecificServerId(String specificServerId) {
        this.specificServerId = specificServerId;
    }

    public int getServerStartTime() {
        return serverStartTime;
    }

    /**
     * An int, unlike the long role times, so it can hold values only up to 2147483647: a count of
     * seconds since 1970 fits, but a count of milliseconds does not.
     */
    public void setServerStartTime(int serverStartTime) {
        this.serverStartTime = serverStartTime;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    /**
     * roleLevel, rebirthLevel and vipLevel are plain ints with no bounds kept here.
     */
    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getRebirthLevel() {
        return rebirthLevel;
    }

    public void setRebirthLevel(int rebirthLevel) {
        this.rebirthLevel = rebirthLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getPartyName() {
        return partyName;
    }

    /**
     * Null when unset; no empty-string default is applied.
     */
    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    /**
     * A long, so millisecond timestamps fit without overflow.
     */
    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public long getRoleUpdateTime() {
        return roleUpdateTime;
    }

    public void setRoleUpdateTime(long roleUpdateTime) {
        this.roleUpdateTime = roleUpdateTime;
    }

    public long getCombatPower() {
        return combatPower;
    }

    /**
     * A long, so combat power beyond the int limit of 2147483647 is kept whole.
     */
    public void setCombatPower(long combatPower) {
        this.combatPower = combatPower;
    }
}
