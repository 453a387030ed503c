/*
 * Rx map step that takes a list of FlatCommentBean, flags each item as an awesome comment in
 * place, and passes the same list on.
 */
package com.iqiyi.dataloader.comment;

import io.reactivex.functions.Function;

import java.util.List;

public final class AwesomeCommentMapper implements Function {
    public static final AwesomeCommentMapper INSTANCE = new AwesomeCommentMapper();

    private AwesomeCommentMapper() {
    }

    @Override public final Object apply(Object value) throws Exception {

        List comments = (List) value;

        CommentRemoteRepository.markAwesomeComments(comments);

        return comments;
    }
}
