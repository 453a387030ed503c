/*
 * Fixed identity of one chapter (book, volume, chapter id, order and title) with pricing, naming,
 * pay need and comparison left to subclasses. getUniqueKey and toString build text only from the
 * final fields, except that toString also calls the subclass's needPay.
 */
package com.iqiyi.acg.componentmodel.pay;

public abstract class ReaderPayChapter {
    public final String bookId;
    public final String volumeId;
    public final String chapterId;
    public final String chapterOrder;
    public final String chapterTitle;

    public ReaderPayChapter(String bookId, String volumeId, String chapterId,
                            String chapterOrder, String chapterTitle) {
        this.bookId = bookId;
        this.volumeId = volumeId;
        this.chapterId = chapterId;
        this.chapterOrder = chapterOrder;
        this.chapterTitle = chapterTitle;
    }

    /**
     * Final so subclasses cannot change the format; book "b1", volume "v2" and chapter "c3" give
     * "b1_v2_c3", and a null part prints as "null".
     */
    public final String getUniqueKey() {
        return bookId + "_" + volumeId + "_" + chapterId;
    }

    public abstract int getChapterPrice();

    public abstract String getChapterName();

    public abstract boolean needPay();

    /**
     * Left abstract and independent of getUniqueKey, so equality of chapters is whatever the
     * subclass defines.
     */
    public abstract boolean isSameChapter(ReaderPayChapter chapter);

    @Override
    public String toString() {
        // Calls the abstract needPay, so printing a chapter runs subclass logic; chapterOrder and
        // chapterTitle are printed too, though they are not part of the unique key.
        return "ReaderPayChapter{" +
                "mBookId='" + bookId + '\'' +
                ", mVolumnId='" + volumeId + '\'' +
                ", mChapterId='" + chapterId + '\'' +
                ", mChapterOrder='" + chapterOrder + '\'' +
                ", mChapterTitle='" + chapterTitle + '\'' +
                ", needPay='" + needPay() + '\'' +
                '}';
    }


}
