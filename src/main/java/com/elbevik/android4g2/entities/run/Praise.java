package com.elbevik.android4g2.entities.run;

/**
 * The praise of a shared post: how many, and the loginIds and nick names of those who gave it
 * (name i belongs to id i).
 */
public class Praise {

    private int shareId;
    private int num;
    private String praise;
    private String[] idList;
    private String[] nameList;

    public int getShareId() {
        return shareId;
    }

    public void setShareId(int shareId) {
        this.shareId = shareId;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public String[] getIdList() {
        return idList;
    }

    public void setIdList(String[] idList) {
        this.idList = idList;
    }

    public String[] getNameList() {
        return nameList;
    }

    public void setNameList(String[] nameList) {
        this.nameList = nameList;
    }
}
