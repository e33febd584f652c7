/*
 * Serializable record of one room member: identity and token, numeric role and admin flag, a
 * nested set of control permissions, display data, and flags used when slots change. Every field
 * is public and also has a plain getter and setter with no checks, so either form of access gives
 * the same value. ROLE_MASTER names the role value 400; nothing in the class compares role against
 * it.
 */
package com.sq.sdk.cloudgame.live.bean;

import java.io.Serializable;

public class MemberBean implements Serializable {
    // role = 400 是master
    public static final int ROLE_MASTER = 400;

    /**
     * Stored apart from role; nothing here keeps admin and a role of ROLE_MASTER in step.
     */
    public boolean admin;
    public String token;
    /**
     * uid and userID are separate fields; setting one does not change the other.
     */
    public String uid;

    public String version;
    public CtrlAuth ctrlAuth;  // 用户权限

    public String nickname;

    /**
     * Primitive, so an unset id reads as 0.
     */
    public int id;
    public int role;

    public String groupID;    // 房间ID
    public String userID;    // 用户ID
    public boolean isEmpty;  // 用户腾位子用
    public long joinTime;    // 加入时间
    public String faceUrl;    // 用户头像
    public boolean isNewAdd; // 新加成员

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public CtrlAuth getCtrlAuth() {
        return ctrlAuth;
    }

    public void setCtrlAuth(CtrlAuth ctrlAuth) {
        this.ctrlAuth = ctrlAuth;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    /**
     * Bean-style names for the isEmpty field, so the flag reads through isEmpty() and is written
     * through setEmpty.
     */
    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    public boolean isNewAdd() {
        return isNewAdd;
    }

    public void setNewAdd(boolean newAdd) {
        isNewAdd = newAdd;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    /**
     * Five integer permission values that default to 0 and have no range checks. It must be
     * Serializable because a MemberBean that holds a non-null CtrlAuth is serialized together with
     * it, and a non-serializable nested object would make that fail.
     */
    public static class CtrlAuth implements Serializable {
        public int sensor;
        public int control;

        public int secureInput;
        public int microphone;
        public int camera;

        public int getCamera() {
            return camera;
        }

        public void setCamera(int camera) {
            this.camera = camera;
        }

        public int getControl() {
            return control;
        }

        public void setControl(int control) {
            this.control = control;
        }

        public int getMicrophone() {
            return microphone;
        }

        public void setMicrophone(int microphone) {
            this.microphone = microphone;
        }

        public int getSecureInput() {
            return secureInput;
        }

        public void setSecureInput(int secureInput) {
            this.secureInput = secureInput;
        }

        public int getSensor() {
            return sensor;
        }

        public void setSensor(int sensor) {
            this.sensor = sensor;
        }
    }
}
