package com.elbevik.android4g2.entities.group;

/**
 * A member of a group (from the server's JSON) with the month's figure the group ranks by: an
 * int (steps) or a float (distance).
 */
public class GroupMember {

    private String loginId;
    private String nickName;
    private String signature;
    private int monthStatDataInt;
    private float monthStatDataFloat;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getMonthStatDataInt() {
        return monthStatDataInt;
    }

    public float getMonthStatDataFloat() {
        return monthStatDataFloat;
    }
}
