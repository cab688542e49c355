package com.elbevik.android4g2.entities.msg;

/**
 * A request to join a group (from the server's JSON): who asks, for which group, why, and when
 * (yyyyMMddHHmmss).
 */
public class JoinGroupMsg {

    private int id;
    private String loginId;
    private String nickName;
    private String groupName;
    private String applicationReason;
    private String createTime;

    public int getId() {
        return id;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getApplicationReason() {
        return applicationReason;
    }

    public String getCreateTime() {
        return createTime;
    }
}
