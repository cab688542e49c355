package com.elbevik.android4g2.entities.group;

import java.io.Serializable;

/**
 * A group of users (from the server's JSON): its name and description, the master's loginId,
 * province and city, watchType (0 run, 1 step), joinType (0 joins at once, otherwise by request)
 * and the number of members.
 */
public class GroupInfo implements Serializable {

    private Integer id;
    private String groupName;
    private String groupDescription;
    private String master;
    private String province;
    private String city;
    private Integer watchType;
    private Integer joinType;
    private Integer memberNum;
    private String createTime;

    public void incrementMember() {
        memberNum = memberNum == null ? 1 : memberNum + 1;
    }

    public void decreaseMember() {
        if (memberNum != null && memberNum > 0) {
            memberNum = memberNum - 1;
        }
    }

    /** Takes the editable fields of an edited copy of this group. */
    public void updateGroupInfo(GroupInfo info) {
        groupName = info.groupName;
        groupDescription = info.groupDescription;
        province = info.province;
        city = info.city;
        watchType = info.watchType;
        joinType = info.joinType;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupDescription() {
        return groupDescription;
    }

    public void setGroupDescription(String groupDescription) {
        this.groupDescription = groupDescription;
    }

    public String getMaster() {
        return master;
    }

    public void setMaster(String master) {
        this.master = master;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Integer getWatchType() {
        return watchType;
    }

    public void setWatchType(Integer watchType) {
        this.watchType = watchType;
    }

    public Integer getJoinType() {
        return joinType;
    }

    public void setJoinType(Integer joinType) {
        this.joinType = joinType;
    }

    public Integer getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(Integer memberNum) {
        this.memberNum = memberNum;
    }

    public String getCreateTime() {
        return createTime;
    }
}
