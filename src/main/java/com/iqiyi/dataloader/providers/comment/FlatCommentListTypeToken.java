/*
 * Captures the generic type List of FlatCommentBean through Gson's TypeToken, which reads it from
 * this subclass's superclass; owner only holds the creating subscriber.
 */
package com.iqiyi.dataloader.providers.comment;

import com.google.gson.reflect.TypeToken;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;

import java.util.List;

class FlatCommentListTypeToken extends TypeToken<List<FlatCommentBean>> {

    final FlatCommentListOnSubscribe owner;

    FlatCommentListTypeToken(FlatCommentListOnSubscribe owner) {
        this.owner = owner;
    }
}
