/*
 * Holds a book's table of contents as volumes of chapters, plus a license string and member terms.
 * It is cached per user as a LightningCatalogEntity carrying its Gson JSON. equals compares
 * through that cached form, equalsIgnoreLicense compares member terms and volume JSON, and toBook
 * turns the catalog into the reader's Book model.
 */
package com.iqiyi.dataloader.beans.lightning;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningCatalogEntity;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.dataloader.epub.LightningHelper;

import java.util.ArrayList;
import java.util.List;

public class CatalogBean extends AcgSerializeBean {
    public List<VolumeBean> volumes;
    public String license;

    public MemberInfo memberInfo;   // 是会员用户的信息

    public class MemberInfo {
        public int memberRights;
        public double memberDiscount;

        @Override
        public boolean equals(Object o) {
            // self check
            if (this == o)
                return true;
            // null check
            if (o == null)
                return false;
            // type check and cast
            if (MemberInfo.class != o.getClass())
                return false;

            MemberInfo bean1 = (MemberInfo) o;
            if (memberRights != bean1.memberRights || memberDiscount != bean1.memberDiscount) {
                return false;
            }

            return true;
        }
    }

    @Override
    public boolean equals(Object o) {
        // self check
        if (this == o)
            return true;
        // null check
        if (o == null)
            return false;
        // type check and cast
        if (CatalogBean.class != o.getClass())
            return false;

        // Both entities get bookId 0 and the same user key, leaving the Gson JSON as the only part
        // that differs.
        String userId = LightningHelper.getUserKey();
        return ((CatalogBean) o).toDBEntity(userId, 0).equals(this.toDBEntity(userId, 0));
    }

    /**
     * Leaves out license and compares member terms and the volumes' Gson JSON, so chapter order
     * and every chapter field count. data.memberInfo must be non-null, since equals is called on
     * it; a null memberInfo on this side gives false.
     */
    public boolean equalsIgnoreLicense(CatalogBean data) {
        if (data == null) return false;
        if (!data.memberInfo.equals(this.memberInfo)) return false;
        // Exactly one null volumes list means unequal. When both are null, Gson writes each as
        // "null" and the strings match.
        if (null == data.volumes ^ null == this.volumes) {
            return false;
        }
        Gson gson = new Gson();
        String bookStrOut = gson.toJson(data.volumes);
        String bookStr = gson.toJson(this.volumes);
        // Whichever branch runs, the result is true only when the two JSON strings are equal.
        if ((!TextUtils.isEmpty(bookStr) || !TextUtils.isEmpty(bookStrOut))
                && !bookStrOut.equals(bookStr)){
            return false;
        }

        return bookStrOut.equals(bookStr);
    }

    public ChapterBean getFirstChapter() {
        if (volumes == null || volumes.size() < 1) {
            return null;
        }
        // Skips volumes whose chapter list is null or empty; e.g. volumes with 0, 0 and 4 chapters
        // yield the third volume's first chapter.
        for (VolumeBean volume : volumes) {
            if (volume.chapters != null && volume.chapters.size() > 0) {
                return volume.chapters.get(0);
            }
        }
        return null;
    }

    public int chapterCount() {
        if (volumes == null || volumes.size() < 1) {
            return 0;
        }
        int sum = 0;
        // Null volumes and null chapter lists add nothing; e.g. lists of 3, null and 5 chapters
        // sum to 8.
        for (VolumeBean volume : volumes) {
            if (volume != null && volume.chapters != null) {
                sum = sum + volume.chapters.size();
            }
        }
        return sum;
    }

    /**
     * Fills only bookId, member terms and volumeList. volumes and each volume's chapters must be
     * non-null, because both loops iterate them directly.
     */
    public BookEventModel.BookStore.Book toBook(long bookId) {
        BookEventModel.BookStore.Book book = new BookEventModel.BookStore.Book();
        book.bookId = bookId;
        if (memberInfo != null) {
            book.memberRights = memberInfo.memberRights;
            book.memberDiscount = memberInfo.memberDiscount;
        }
        book.volumeList = new ArrayList<>();

        for (VolumeBean volumeBean : volumes) {
            Volume volume = volumeBean.toVolume();
            book.volumeList.add(volume);
        }
        return book;
    }

    public static CatalogBean fromDBEntity(LightningCatalogEntity entity) {
        return new Gson().fromJson(entity.jsonData, CatalogBean.class);
    }

    public LightningCatalogEntity toDBEntity(String userId, long bookId) {
        String jsonData = new Gson().toJson(this);
        LightningCatalogEntity entity = new LightningCatalogEntity();
        entity.bookId = bookId;
        entity.userId = userId;
        entity.jsonData = jsonData;
        return entity;
    }
}
