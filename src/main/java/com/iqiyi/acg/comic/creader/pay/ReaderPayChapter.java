/*
 * Adapts a reader page to the pay component's chapter type: id, order and title come from
 * itemData, and both item objects are held as copies made by copyItemData; needPay and
 * isSameChapter read the copied itemData.
 */
package com.iqiyi.acg.comic.creader.pay;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.iqiyi.dataloader.beans.ReaderItemData;

public class ReaderPayChapter extends com.iqiyi.acg.componentmodel.pay.ReaderPayChapter {

    public final ReaderItemData itemData;
    public final ReaderItemData otherItemData;
    private final int chapterPrice;

    public ReaderPayChapter(String comicId, int type, ReaderItemData itemData, ReaderItemData otherItemData, int chapterPrice) {
        // itemData must be non-null because its fields feed the super call; otherItemData may be
        // null and then stays null.
        super(comicId, null, itemData.episodeId, itemData.episodeOrder, itemData.episodeTitle);
        this.itemData = copyItemData(itemData);
        this.otherItemData = copyItemData(otherItemData);
        this.chapterPrice = chapterPrice;
    }

    @Override
    public int getChapterPrice() {
        return chapterPrice;
    }

    @Override
    public String getChapterName() {
        // With an empty title the name is built from chapterOrder, e.g. order 5 gives 第5章.
        return TextUtils.isEmpty(chapterTitle) ? "第" + chapterOrder + "章" : chapterTitle;
    }

    @Override
    public boolean needPay() {
        return itemData.isNeedPay();
    }

    @Override
    public boolean isSameChapter(@Nullable com.iqiyi.acg.componentmodel.pay.ReaderPayChapter chapter) {
        if (chapter == null) {
            return false;
        }
        // A matching id is not enough; a differing needPay makes the chapters count as different.
        return needPay() == chapter.needPay() &&
                TextUtils.equals(this.chapterId, chapter.chapterId);
    }
    private ReaderItemData copyItemData(ReaderItemData originData) {
        if (originData == null) {
            return null;
        }
        // The three fields below are set from the source after copy(), so they match it whatever
        // copy() carries.
        ReaderItemData copy = originData.copy();
        copy.authStatus = originData.authStatus;
        copy.memberFree = originData.memberFree;
        copy.memberBenefitType = originData.memberBenefitType;
        return copy;
    }
}
