package cn.zalvelio.www.http;

import com.zalvelio.protocbuf.entity.Comment;

import java.util.ArrayList;
import java.util.List;

/**
 * The questions the user asked on sports during this run of the app.
 */
public class CommentCache {

    private static final CommentCache instance = new CommentCache();

    private final List<Comment.UserQuestionResponse> questions = new ArrayList<>();

    private CommentCache() {
    }

    public static CommentCache getInstance() {
        return instance;
    }

    public synchronized void addQuestion(Comment.UserQuestionResponse question) {
        questions.add(question);
    }
}
