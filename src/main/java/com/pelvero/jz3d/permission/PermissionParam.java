/*
 * Describes one runtime permission for AgentPermission. start requests it while it is not granted,
 * and report, on refusal, toasts necessaryText if necessary is true, otherwise deniedText,
 * skipping a null or empty text.
 */
package com.pelvero.jz3d.permission;

/**
 * One permission to request, with the texts shown when it is refused.
 */
public class PermissionParam {

    private String permission;
    private String deniedText;
    private boolean necessary;
    private String necessaryText;

    public PermissionParam() {
    }

    /**
     * Leaves necessary false and necessaryText null, so a refusal of this permission shows
     * deniedText.
     */
    public PermissionParam(String permission, String deniedText) {
        this.permission = permission;
        this.deniedText = deniedText;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getDeniedText() {
        return deniedText;
    }

    public void setDeniedText(String deniedText) {
        this.deniedText = deniedText;
    }

    public boolean isNecessary() {
        return necessary;
    }

    public void setNecessary(boolean necessary) {
        this.necessary = necessary;
    }

    public String getNecessaryText() {
        return necessaryText;
    }

    public void setNecessaryText(String necessaryText) {
        this.necessaryText = necessaryText;
    }
}
