package com.elbevik.android4g2.entities.run;

/**
 * A comment on a shared post (from the server's JSON); retNickName is the user it answers.
 */
public class Comments {

    private String id;
    private int shareId;
    private String loginId;
    private String nickName;
    private String retNickName;
    private String content;

    public String getId() {
        return id;
    }

    public int getShareId() {
        return shareId;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRetNickName() {
        return retNickName;
    }

    public String getContent() {
        return content;
    }
}
