package com.elbevik.android4g2.entities.msg;

/**
 * Unread message counts (from the server's JSON): praise and comments, requests to join a group,
 * and system notices.
 */
public class AllMsgNum {

    private int praiseAndCommentsNum;
    private int joinMsgNum;
    private int sysNoticeNum;

    public int getAllMessageNumber() {
        return praiseAndCommentsNum + joinMsgNum + sysNoticeNum;
    }

    /**
     * Takes the counts of msgNum; true when one of them changed.
     */
    public boolean updateMsg(AllMsgNum msgNum) {
        boolean changed = praiseAndCommentsNum != msgNum.praiseAndCommentsNum
                || joinMsgNum != msgNum.joinMsgNum
                || sysNoticeNum != msgNum.sysNoticeNum;
        praiseAndCommentsNum = msgNum.praiseAndCommentsNum;
        joinMsgNum = msgNum.joinMsgNum;
        sysNoticeNum = msgNum.sysNoticeNum;
        return changed;
    }

    public int getPraiseAndCommentsNum() {
        return praiseAndCommentsNum;
    }

    public void setPraiseAndCommentsNum(int praiseAndCommentsNum) {
        this.praiseAndCommentsNum = praiseAndCommentsNum;
    }

    public int getJoinMsgNum() {
        return joinMsgNum;
    }

    public void setJoinMsgNum(int joinMsgNum) {
        this.joinMsgNum = joinMsgNum;
    }

    public int getSysNoticeNum() {
        return sysNoticeNum;
    }

    public void setSysNoticeNum(int sysNoticeNum) {
        this.sysNoticeNum = sysNoticeNum;
    }
}
