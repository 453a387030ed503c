/*
 * Models a newcomer award reply: an int status and an optional DetailBean holding paired counts,
 * two AwardBook lists and an expiry time. DetailBean compares its lists through List.equals, which
 * calls AwardBook.equals on each pair in order, so the same books in a different order make two
 * details unequal.
 */
package com.iqiyi.dataloader.beans.purecomic.comic;

import android.support.annotation.RequiresApi;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;

public class NewbieAwardBean extends AcgSerializeBean {
    /**
     * May be null; toString then prints detail=null rather than throwing.
     */
    @Nullable
    public DetailBean detail;
    public int status;


    @Override
    public String toString() {
        return "NewbieAwardBean{" +
                "detail=" + detail +
                ", status=" + status +
                '}';
    }

    public static class DetailBean extends AcgSerializeBean {
        public int getCoupons;
        public int totalCoupons;
        public int getMember;
        public int totalMember;
        /**
         * getBooks and totalBooks are independent lists; nothing here keeps one a subset of the
         * other.
         */
        public List<AwardBook> getBooks;
        public List<AwardBook> totalBooks;
        public long expireTime;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // instanceof here, unlike an exact class check, lets a subclass instance equal a
            // DetailBean.
            if (!(o instanceof DetailBean)) {
                return false;
            }
            DetailBean that = (DetailBean) o;
            // getBooks and totalBooks may be null on either side; two null lists count as equal.
            return this.getCoupons == that.getCoupons &&
                    this.totalCoupons == that.totalCoupons &&
                    this.getMember == that.getMember &&
                    this.totalMember == that.totalMember &&
                    (this.getBooks == null ? that.getBooks == null : this.getBooks.equals(that.getBooks)) &&
                    (this.totalBooks == null ? that.totalBooks == null : this.totalBooks.equals(that.totalBooks)) &&
                    this.expireTime == that.expireTime;
        }

        /**
         * Objects.hash needs API 19, hence the annotation; it tolerates null lists, as equals does.
         */
        @Override
        @RequiresApi(api = 19)
        public int hashCode() {
            // Hashes the same seven fields that equals compares. The primitives are boxed first,
            // and a null list hashes as 0.
            return Objects.hash(getCoupons, totalCoupons, getMember, totalMember, getBooks, totalBooks, expireTime);
        }

        @Override
        public String toString() {
            // Prints every field except expireTime, so two details that differ only in expiry
            // print the same text.
            return "DetailBean{" +
                    "getCoupons=" + getCoupons +
                    ", totalCoupons=" + totalCoupons +
                    ", getMember=" + getMember +
                    ", totalMember=" + totalMember +
                    ", getBooks=" + getBooks +
                    ", totalBooks=" + totalBooks +
                    '}';
        }

    }

    /**
     * Entry type of both DetailBean book lists, so its equals and hashCode decide whether those
     * lists match.
     */
    public static class AwardBook extends AcgSerializeBean {
        public String image;
        public String name;
        public String id;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof AwardBook)) {
                return false;
            }
            AwardBook that = (AwardBook) o;
            // image, name and id may be null on either side; two null values count as equal.
            return (this.image == null ? that.image == null : this.image.equals(that.image)) &&
                    (this.name == null ? that.name == null : this.name.equals(that.name)) &&
                    (this.id == null ? that.id == null : this.id.equals(that.id));
        }

        @Override
        @RequiresApi(api = 19)
        public int hashCode() {
            // Uses the same three fields as equals, so equal books hash alike.
            return Objects.hash(image, name, id);
        }

        @Override
        public String toString() {
            return "AwardBook{" +
                    "image='" + image + '\'' +
                    ", name='" + name + '\'' +
                    ", id='" + id + '\'' +
                    '}';
        }
    }
}
