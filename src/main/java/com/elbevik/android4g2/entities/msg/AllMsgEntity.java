package com.elbevik.android4g2.entities.msg;

import com.elbevik.android4g2.entities.sync.CommentMsg;

import java.util.List;

/**
 * The user's messages: praise and comment notices and requests to join the user's groups.
 */
public class AllMsgEntity {

    private List<CommentMsg> praiseAndCommentList;
    private List<JoinGroupMsg> joinGroupMsgList;

    public void setPraiseAndCommentList(List<CommentMsg> praiseAndCommentList) {
        this.praiseAndCommentList = praiseAndCommentList;
    }

    public List<JoinGroupMsg> getJoinGroupMsgList() {
        return joinGroupMsgList;
    }

    public void setJoinGroupMsgList(List<JoinGroupMsg> joinGroupMsgList) {
        this.joinGroupMsgList = joinGroupMsgList;
    }
}
