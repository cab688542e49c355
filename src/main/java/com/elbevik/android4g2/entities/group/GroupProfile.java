/*
 * Holds a group's profile fields and converts both ways with GroupInfo. The constructor copies the
 * fields out of a GroupInfo, and getGroupInfo copies them back into a new one. The static helpers
 * build a storage key from a group id by adding the suffix "_groupId", and getDownloadId strips
 * that suffix off again.
 */
package com.elbevik.android4g2.entities.group;

public class GroupProfile {

    private Integer id;
    private String groupName;
    private String master;
    private Integer watchType;
    private String province;
    private String city;
    private Integer memberNum;

    public GroupProfile() {
    }

    /**
     * Copies all seven fields from the given GroupInfo. A null argument throws
     * NullPointerException at the first getter call.
     */
    public GroupProfile(GroupInfo groupInfo) {
        this.id = groupInfo.getId();
        this.groupName = groupInfo.getGroupName();
        this.master = groupInfo.getMaster();
        this.watchType = groupInfo.getWatchType();
        this.province = groupInfo.getProvince();
        this.city = groupInfo.getCity();
        this.memberNum = groupInfo.getMemberNum();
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

    public String getMaster() {
        return master;
    }

    public void setMaster(String master) {
        this.master = master;
    }

    public Integer getWatchType() {
        return watchType;
    }

    public void setWatchType(Integer watchType) {
        this.watchType = watchType;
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

    public Integer getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(Integer memberNum) {
        this.memberNum = memberNum;
    }

    /**
     * Builds a new GroupInfo on every call, so edits to the result do not reach this profile.
     */
    public GroupInfo getGroupInfo() {
        GroupInfo info = new GroupInfo();
        info.setId(this.id);
        info.setGroupName(this.groupName);
        info.setMaster(this.master);
        info.setWatchType(this.watchType);
        info.setProvince(this.province);
        info.setCity(this.city);
        info.setMemberNum(this.memberNum);
        return info;
    }

    /**
     * Builds the key by appending the suffix to the decimal id, so 12 becomes "12_groupId". The
     * String overload gives the same key for "12".
     */
    public static String getStoreId(int groupId) {
        return groupId + "" +  "_groupId";
    }
    public static String getStoreId(String groupId) {
        return groupId + "" +  "_groupId";
    }

    /**
     * Returns the text before the first "_groupId", so "12_groupId" gives "12". If the key lacks
     * the suffix, indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
     */
    public static String getDownloadId(String storeId) {
        return storeId.substring(0, storeId.indexOf("_groupId"));
    }

}
