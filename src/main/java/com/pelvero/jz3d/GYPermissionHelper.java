/*
 * Requests runtime permissions through one shared AgentPermission that is built lazily on first
 * use. Each public entry point builds a list of PermissionParam entries and passes it, together
 * with a callback, to requestPermission. That method sets both on the shared agent and starts it
 * against the given context. The camera and microphone requests each ask for a single permission
 * with a localised explanation text.
 */
package com.pelvero.jz3d;

import android.Manifest;
import android.content.Context;

import com.pelvero.jz3d.permission.AgentPermission;
import com.pelvero.jz3d.permission.PermissionParam;
import com.pelvero.jz3d.permission.api.IAction;
import com.pelvero.jz3d.utils.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

public class GYPermissionHelper
{
    /**
     * Created and built on first use by getAgent, then reused by every request.
     */
    private AgentPermission mAgent = null;

    private static GYPermissionHelper instance = null;
    public static GYPermissionHelper getInstance() {
        if (instance == null) {
            instance = new GYPermissionHelper();
        }
        return instance;
    }

    private GYPermissionHelper(){}

    /**
     * 获取AgentPermission
     */
    private AgentPermission getAgent()
    {
        // build() runs once, right after the agent is created.
        if (mAgent == null) {
            mAgent = new AgentPermission();
            mAgent.build();
        }
        return mAgent;
    }

    /**
     * 申请权限
     */
    private static void requestPermission(IAction callback, Context activity, List<PermissionParam> mPermission) 
    {
        AgentPermission agent = getInstance().getAgent();
        // Each request overwrites the list and callback on the one shared agent, and both must be
        // set before start.
        agent.setPermissionList(mPermission);
        agent.setRequestCallback(callback);
        agent.start(activity);
    }

    /**
     * 获取必要权限
     */
    public static void getNecessaryPermissions(IAction callback, Context activity)
    {
        String[] mPermissions = new String[]{};
        String[] mPermissionTexts = new String[]{};
        List<PermissionParam> mPermission = new ArrayList<>();
        // The text at index i belongs to permission i, so the text array must be at least as long
        // as the permission array; each entry is marked necessary and uses the same text for both
        // the denied and the necessary prompts.
        for(int i = 0; i < mPermissions.length; i++){
            PermissionParam permissionParam = new PermissionParam();
            permissionParam.setPermission(mPermissions[i]);
            permissionParam.setDeniedText(mPermissionTexts[i]);
            permissionParam.setNecessary(true);
            permissionParam.setNecessaryText(mPermissionTexts[i]);
            mPermission.add(permissionParam);
        }
        requestPermission(callback, activity, mPermission);
    }

    /**
     * 申请摄像头权限
     */
    public static void openCamera(IAction callback, Context activity) {
        List<PermissionParam> mPermission = new ArrayList<>();
        // The message is looked up through LanguageUtil, so it follows the loaded language.
        mPermission.add(new PermissionParam(Manifest.permission.CAMERA,
                LanguageUtil.getString("permission_camera")));
        requestPermission(callback, activity, mPermission);
    }
    /**
     * 申请麦克风权限
     */
    public static void openAudio(IAction callback, Context activity) {
        List<PermissionParam> mPermission = new ArrayList<>();
        mPermission.add(new PermissionParam(Manifest.permission.RECORD_AUDIO,
                LanguageUtil.getString("permission_audio_record")));
        requestPermission(callback, activity, mPermission);
    }
}
