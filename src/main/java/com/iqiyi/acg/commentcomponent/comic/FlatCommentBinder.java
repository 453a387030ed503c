/*
 * Final holder of one static bind method taking a PC view callback and an untyped list.
 */
package com.iqiyi.acg.commentcomponent.comic;

import java.util.List;

public final class FlatCommentBinder {
    public static void bindComments(FlatComicCommentViewPC.IFaceCallback callback, List flatCommentBeans) {
    }
}
