/*
 * Carries a group's details, the current user's relation to it, and its member list. It is
 * Serializable, so it can be passed between Android components. The relation is a plain int that
 * is meant to hold one of the three RELATION_ constants.
 */
package com.elbevik.android4g2.entities.group;

import java.io.Serializable;
import java.util.List;

public class GroupDetailInfo implements Serializable {

    /**
     * The three values setRelation is expected to receive. The setter itself does not check the
     * range, so any int is accepted.
     */
    public static final int RELATION_UNJOIN = 0;
    public static final int RELATION_JOIN = 1;
    public static final int RELATION_CHECKING = 2;

    private GroupInfo groupInfo;
    private int relation;
    private List<GroupMember> groupMembersInfo;


    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up in this
     * object.
     */
    public List<GroupMember> getMembers() {
        return groupMembersInfo;
    }

    public void setMembers(List<GroupMember> members) {
        this.groupMembersInfo = members;
    }

}
