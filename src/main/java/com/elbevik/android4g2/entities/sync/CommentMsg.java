/*
 * Stores one notification about a praise or a comment on a share, with DatabaseField marking the
 * columns to persist. Plain int constants encode the kind of message in isPraise, the read state
 * in isRead and the kind of share in type. isPraise() and isUnRead() compare those Integer fields
 * against the constants, and new instances default to an unread praise on a normal share.
 */
package com.elbevik.android4g2.entities.sync;

import com.elbevik.android4g2.db.utils.DatabaseField;

import java.io.Serializable;

public class CommentMsg implements Serializable {
    /**
     * The values isRead is expected to hold; new messages start at MSG_UNREAD.
     */
    public static final int MSG_READ = 1;
    public static final int MSG_UNREAD = 0;
    @DatabaseField(id = true, canBeNull = false)
    protected Integer id;
    @DatabaseField
    protected String loginId;
    @DatabaseField
    protected String nickName;
    /**
     * The values isPraise is expected to hold. The field defaults to PRAISE, so a comment has to
     * be set explicitly to COMMENT.
     */
    public static final int PRAISE = 0;
    public static final int COMMENT = 1;
    @DatabaseField
    protected Integer isPraise = PRAISE;

    @DatabaseField
    protected String userLoginId;

    @DatabaseField
    protected Integer shareId;

    @DatabaseField
    protected String createTime;
    @DatabaseField
    private String content;

    @DatabaseField
    private String retLoginId;
    @DatabaseField
    private String retNickName;

    @DatabaseField
    private Integer isRead = MSG_UNREAD;
    /**
     * The values type is expected to hold. New messages default to MSG_TYPE_NORMAL_SHARE.
     */
    public final static int MSG_TYPE_NORMAL_SHARE = 1;
    public final static int MSG_TYPE_SPORT_SHARE = 2;
    public final static int MSG_TYPE_RUN_SHARE = 3;

    @DatabaseField
    private Integer type = MSG_TYPE_NORMAL_SHARE;


    @DatabaseField
    private String shareContent;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getShareId() {
        return shareId;
    }

    public void setShareId(Integer shareId) {
        this.shareId = shareId;
    }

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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRetLoginId() {
        return retLoginId;
    }

    public void setRetLoginId(String retLoginId) {
        this.retLoginId = retLoginId;
    }

    public String getRetNickName() {
        return retNickName;
    }

    public void setRetNickName(String retNickName) {
        this.retNickName = retNickName;
    }

    /**
     * The comparison unboxes the Integer, so after setIsPraise(null) this call throws
     * NullPointerException. Any value other than 0, not only COMMENT, counts as not a praise.
     */
    public boolean isPraise() {
        return isPraise == PRAISE;
    }

    public Integer getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(Integer isPraise) {
        this.isPraise = isPraise;
    }

    /**
     * Leaves out userLoginId, isRead, type and shareContent, so two messages that differ only in
     * those fields print the same text.
     */
    @Override
    public String toString() {
        return "CommentMsg [id=" + id + ", isPraise=" + isPraise + ", shareId=" + shareId + ", loginId=" + loginId
                + ", nickName=" + nickName + ", createTime=" + createTime + ", content=" + content
                + ", retLoginId=" + retLoginId + ", retNickName=" + retNickName + "]";
    }

    public Integer getIsRead() {
        return isRead;
    }

    /**
     * Unboxes isRead in the same way, so a null value throws NullPointerException. Any value other
     * than 0 counts as read.
     */
    public boolean isUnRead() {
        return isRead == MSG_UNREAD;
    }

    public void setIsRead(Integer isRead) {
        this.isRead = isRead;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getUserLoginId() {
        return userLoginId;
    }

    public void setUserLoginId(String userLoginId) {
        this.userLoginId = userLoginId;
    }
}
