package com.iqiyi.dataloader.utils.lightning;

import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData;
import com.iqiyi.dataloader.beans.lightning.BookEventModel;

/**
 * The collection component's request extra for a light novel: the book as a bookshelf item of the
 * given user (the rest of what this name stands for in other copies is epub.LightningHelper).
 */
public class CollectionExtras {

    private CollectionExtras() {
    }

    /**
     * The book's id, cover, title and author, the chapter, volume and page last read, its latest
     * chapter and whether it is finished (serializeStatus 1 finished, 2 ongoing), added now and not
     * yet synced.
     */
    public static AcgCollectionItemData buildExtra(String userId, BookEventModel.BookStore.Book book) {
        AcgCollectionItemData data = new AcgCollectionItemData();
        data.mId = String.valueOf(book.bookId);
        data.type = AcgBizType.LIGHT;
        // the collection component resizes the cover and needs one
        data.imageUrl = book.cover == null ? "" : book.cover;
        data.mTitle = book.name;
        data.author = book.author;
        data.userId = userId;
        if (book.chapterId > 0) {
            data.currentChapterId = String.valueOf(book.chapterId);
            data.volumeId = String.valueOf(book.volumeId);
            data.readImageIndex = book.page;
        }
        if (book.lastChapterInfo != null) {
            data.latestChapterId = String.valueOf(book.lastChapterInfo.chapterId);
            data.latestChapterTitle = book.lastChapterInfo.chapterName;
        }
        if (book.serializeStatus == 1) {
            data.isFinished = AcgCollectionItemData.FINISH_STATE_FINISHED;
        } else if (book.serializeStatus == 2) {
            data.isFinished = AcgCollectionItemData.FINISH_STATE_ON_PROGRESS;
        } else {
            data.isFinished = AcgCollectionItemData.FINISH_STATE_UNKONWN;
        }
        data.collectTime = System.currentTimeMillis();
        data.status = AcgCollectionItemData.SYNC_STATUS_NEW;
        return data;
    }
}
