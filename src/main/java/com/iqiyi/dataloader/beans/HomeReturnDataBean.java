/*
 * Holds a tree of plain data beans with public, mutable fields and gives each one value-based
 * equals and hashCode. A HomeReturnDataBean holds a DataBean with ComicsBean records and their
 * EpisodesBean lists, plus a list of CardsBean, each with an optional TopBannerBean and ItemsBean
 * entries that wrap an OtherBean with its own EpisodesBean list. Every equals checks identity,
 * null and exact runtime class, then compares fields and hands off to the nested beans and lists,
 * so one call at the top walks the whole tree. Hashes use the 31-multiplier chain, with null
 * adding 0 and each long folded to an int. The fields msg, clickEvent and comicTag take part in
 * neither method.
 */
package com.iqiyi.dataloader.beans;

import java.util.List;

/**
 * Top of the tree; nothing here checks or fills in its fields, so any of them may be null, and
 * both methods below treat null as an ordinary value.
 */
public class HomeReturnDataBean {

 public DataBean data;
 /**
  * Compared with List.equals, so two card lists match only when they hold equal CardsBean elements
  * in the same order.
  */
 public List<CardsBean>  cards;
 public String code;
 /**
  * Left out of hashCode and equals: two instances that differ only here are equal and hash alike.
  */
 public String msg;

 /**
  * Combines data, code and cards in that order. Example: data null gives 0; code "0" hashes to 48,
  * giving 31*0+48 = 48; cards null then gives 31*48+0 = 1488. All fields are public and mutable,
  * so changing one after the instance is stored in a hash-based collection changes this value, and
  * the collection can no longer find it.
  */
 @Override
 public int hashCode() {
  int result = data != null ? data.hashCode() : 0;
  result = 31 * result + (code != null ? code.hashCode() : 0);
  result = 31 * result + (cards != null ? cards.hashCode() : 0);

  return result;
 }

 /**
  * Covers the same three fields as hashCode, so equal instances always hash alike.
  */
 @Override
 public boolean equals(Object obj) {
  if (this == obj) {
   return true;
  }
  if (obj == null) {
   return false;
  }
  // Compares the exact class rather than using instanceof, so a subclass instance never equals a
  // HomeReturnDataBean, which keeps equals symmetric.
  if (HomeReturnDataBean.class != obj.getClass()) {
   return false;
  }
  HomeReturnDataBean other = (HomeReturnDataBean) obj;
  // Null-safe test used for every reference field in this document: if this side is null the other
  // side must be null too; otherwise this side's equals decides.
  if (data != null ? !data.equals(other.data) : other.data != null) {
   return false;
  }
  if (code != null ? !code.equals(other.code) : other.code != null) {
   return false;
  }
  return cards != null ? cards.equals(other.cards) : other.cards == null;

 }

 /**
  * Wraps one list, so equality and hash depend on that list alone. An empty list and a null list
  * are different values: under the List contract an empty list hashes to 1 and null adds 0.
  */
 public static class DataBean {
  @Override
  public int hashCode() {

   return comics != null ? comics.hashCode() : 0;
  }

  @Override
  public boolean equals(Object obj) {
   if (this == obj) {
    return true;
   }
   if (obj == null) {
    return false;
   }
   if (DataBean.class != obj.getClass()) {
    return false;
   }
   DataBean other = (DataBean) obj;
   // Hands off to List.equals, which in turn calls ComicsBean.equals on each pair of elements in
   // order.
   return comics != null ? comics.equals(other.comics) : other.comics == null;

  }

  public List<ComicsBean> comics;

  /**
   * One record with its episode list. Every field feeds both hashCode and equals, so changing any
   * field changes the hash. When adding a field, add it to both methods or equal objects may hash
   * differently.
   */
  public static class ComicsBean {

   public int comicId;
   public String title;
   public String publisher;
   public String publishTime;
   public String pic;
   /**
    * Declared as Object, so equals and hashCode come from whatever runtime type is stored here.
    * Values of different wrapper types do not match even when numerically equal; Integer 5 is not
    * equal to Double 5.0.
    */
   public Object episodePrice;
   public Object comicPrice;
   public int priceType;
   public int cpId;
   public int fileType;
   public String prompt;
   public String brief;
   public long lastUpdateTime;
   public int pageCount;
   public int episodeCount;
   public int salesVolume;
   public long clickCount;
   public int episodeLastOnlineTime;
   public int suitableGroup;
   public String category;
   public int isMemberOnly;
   public int isMemberFree;
   public int bossStatus;
   public int circleIdType;
   public String editorNote;
   public int circleId;
   public String authorsName;
   public String cp;
   public int lastUpdateEpisodeId;
   public int lastUpdateEpisodeOrder;
   public List<String> comicTags;
   public List<String> customTags;
   public String h5Url;
   /**
    * Elements are EpisodesBean instances of the nested class below, not OtherBean.EpisodesBean.
    */
   public List<EpisodesBean> episodes;
   public int comicType ;
   public int serializeStatus ;

   /**
    * Seeds with comicId and folds each field in turn. The order only changes the number produced;
    * since every field that equals compares is included, equal objects still hash alike.
    */
   @Override
   public int hashCode() {
    int result = comicId;
    result = 31 * result + (title != null ? title.hashCode() : 0);
    result = 31 * result + comicType;
    result = 31 * result + serializeStatus;
    result = 31 * result + (publisher != null ? publisher.hashCode() : 0);
    result = 31 * result + (publishTime != null ? publishTime.hashCode() : 0);
    result = 31 * result + (pic != null ? pic.hashCode() : 0);
    result = 31 * result + (episodePrice != null ? episodePrice.hashCode() : 0);
    result = 31 * result + (comicPrice != null ? comicPrice.hashCode() : 0);
    result = 31 * result + priceType;
    result = 31 * result + cpId;
    result = 31 * result + fileType;
    result = 31 * result + (prompt != null ? prompt.hashCode() : 0);
    result = 31 * result + (brief != null ? brief.hashCode() : 0);
    // Folds the 64-bit value into 32 bits by XORing its high and low halves, the same result as
    // Long.hashCode. Example: 0x0000000100000002L gives 1 ^ 2 = 3.
    result = 31 * result + (int) (lastUpdateTime ^ (lastUpdateTime >>> 32));
    result = 31 * result + pageCount;
    result = 31 * result + episodeCount;
    result = 31 * result + salesVolume;
    result = 31 * result + (int) (clickCount ^ (clickCount >>> 32));
    result = 31 * result + episodeLastOnlineTime;
    result = 31 * result + suitableGroup;
    result = 31 * result + (category != null ? category.hashCode() : 0);
    result = 31 * result + isMemberOnly;
    result = 31 * result + isMemberFree;
    result = 31 * result + bossStatus;
    result = 31 * result + circleIdType;
    result = 31 * result + (editorNote != null ? editorNote.hashCode() : 0);
    result = 31 * result + circleId;
    result = 31 * result + (authorsName != null ? authorsName.hashCode() : 0);
    result = 31 * result + (cp != null ? cp.hashCode() : 0);
    result = 31 * result + lastUpdateEpisodeId;
    result = 31 * result + lastUpdateEpisodeOrder;
    result = 31 * result + (comicTags != null ? comicTags.hashCode() : 0);
    result = 31 * result + (customTags != null ? customTags.hashCode() : 0);
    result = 31 * result + (h5Url != null ? h5Url.hashCode() : 0);
    result = 31 * result + (episodes != null ? episodes.hashCode() : 0);
    return result;
   }

   /**
    * Tests comicId, comicType and serializeStatus first, so many mismatches end before any string
    * comparison. The order of checks never changes the result.
    */
   @Override
   public boolean equals(Object obj) {
    if (this == obj) {
     return true;
    }
    if (obj == null) {
     return false;
    }
    if (ComicsBean.class != obj.getClass()) {
     return false;
    }
    ComicsBean other = (ComicsBean) obj;
    if (comicId != other.comicId) {
     return false;
    }
    if (comicType != other.comicType) {
     return false;
    }
    if (serializeStatus != other.serializeStatus) {
     return false;
    }
    if (title != null ? !title.equals(other.title) : other.title != null) {
     return false;
    }
    if (publisher != null ? !publisher.equals(other.publisher) : other.publisher != null) {
     return false;
    }
    if (publishTime != null ? !publishTime.equals(other.publishTime) : other.publishTime != null) {
     return false;
    }
    if (pic != null ? !pic.equals(other.pic) : other.pic != null) {
     return false;
    }
    // Delegates to the stored object's own equals, so the outcome depends on that runtime type.
    if (episodePrice != null ? !episodePrice.equals(other.episodePrice) : other.episodePrice != null) {
     return false;
    }
    if (comicPrice != null ? !comicPrice.equals(other.comicPrice) : other.comicPrice != null) {
     return false;
    }
    if (priceType != other.priceType) {
     return false;
    }
    if (cpId != other.cpId) {
     return false;
    }
    if (fileType != other.fileType) {
     return false;
    }
    if (prompt != null ? !prompt.equals(other.prompt) : other.prompt != null) {
     return false;
    }
    if (brief != null ? !brief.equals(other.brief) : other.brief != null) {
     return false;
    }
    if (lastUpdateTime != other.lastUpdateTime) {
     return false;
    }
    if (pageCount != other.pageCount) {
     return false;
    }
    if (episodeCount != other.episodeCount) {
     return false;
    }
    if (salesVolume != other.salesVolume) {
     return false;
    }
    if (clickCount != other.clickCount) {
     return false;
    }
    if (episodeLastOnlineTime != other.episodeLastOnlineTime) {
     return false;
    }
    if (suitableGroup != other.suitableGroup) {
     return false;
    }
    if (category != null ? !category.equals(other.category) : other.category != null) {
     return false;
    }
    if (isMemberOnly != other.isMemberOnly) {
     return false;
    }
    if (isMemberFree != other.isMemberFree) {
     return false;
    }
    if (bossStatus != other.bossStatus) {
     return false;
    }
    if (circleIdType != other.circleIdType) {
     return false;
    }
    if (editorNote != null ? !editorNote.equals(other.editorNote) : other.editorNote != null) {
     return false;
    }
    if (circleId != other.circleId) {
     return false;
    }
    if (authorsName != null ? !authorsName.equals(other.authorsName) : other.authorsName != null) {
     return false;
    }
    if (cp != null ? !cp.equals(other.cp) : other.cp != null) {
     return false;
    }
    if (lastUpdateEpisodeId != other.lastUpdateEpisodeId) {
     return false;
    }
    if (lastUpdateEpisodeOrder != other.lastUpdateEpisodeOrder) {
     return false;
    }
    if (comicTags != null ? !comicTags.equals(other.comicTags) : other.comicTags != null) {
     return false;
    }
    if (customTags != null ? !customTags.equals(other.customTags) : other.customTags != null) {
     return false;
    }
    if (h5Url != null ? !h5Url.equals(other.h5Url) : other.h5Url != null) {
     return false;
    }
    // Element-wise and order-sensitive; each pair is compared with EpisodesBean.equals.
    return episodes != null ? episodes.equals(other.episodes) : other.episodes == null;

   }

   /**
    * A separate class from OtherBean.EpisodesBean, though the fields match. Because equals checks
    * the exact class, an episode of one kind never equals an episode of the other, even with
    * identical values.
    */
   public static class EpisodesBean {

    public int episodeId;
    public int comicId;
    public String episodeTitle;
    public int episodeOrder;
    public int pageCount;
    public String publication;
    public long ctime;
    public long utime;
    public long lastUpdateTime;
    public int status;
    public int bossStatus;

    @Override
    public int hashCode() {
     int result = episodeId;
     result = 31 * result + comicId;
     result = 31 * result + (episodeTitle != null ? episodeTitle.hashCode() : 0);
     result = 31 * result + episodeOrder;
     result = 31 * result + pageCount;
     // ctime, utime and lastUpdateTime are each folded the same way as the long fields of
     // ComicsBean.
     result = 31 * result + (int) (ctime ^ (ctime >>> 32));
     result = 31 * result + (int) (utime ^ (utime >>> 32));
     result = 31 * result + (int) (lastUpdateTime ^ (lastUpdateTime >>> 32));
     result = 31 * result + bossStatus;
     result = 31 * result + (publication != null ? publication.hashCode() : 0);
     result = 31 * result + status;
     return result;
    }

    /**
     * Compares all eleven fields in declaration order and ends on status.
     */
    @Override
    public boolean equals(Object obj) {
     if (this == obj) {
      return true;
     }
     if (obj == null) {
      return false;
     }
     if (EpisodesBean.class != obj.getClass()) {
      return false;
     }
     EpisodesBean other = (EpisodesBean) obj;
     if (episodeId != other.episodeId) {
      return false;
     }
     if (comicId != other.comicId) {
      return false;
     }
     if (episodeTitle != null ? !episodeTitle.equals(other.episodeTitle) : other.episodeTitle != null) {
      return false;
     }
     if (episodeOrder != other.episodeOrder) {
      return false;
     }
     if (pageCount != other.pageCount) {
      return false;
     }
     if (ctime != other.ctime) {
      return false;
     }
     if (utime != other.utime) {
      return false;
     }
     if (lastUpdateTime != other.lastUpdateTime) {
      return false;
     }
     if (bossStatus != other.bossStatus) {
      return false;
     }
     if (publication != null ? !publication.equals(other.publication) : other.publication != null) {
      return false;
     }
     return status == other.status;

    }

   }
  }
 }


 /**
  * Card entry; all fields except clickEvent take part in equality and hashing.
  */
 public static class CardsBean {

  public int has_banner;
  public int show_order;
  public int card_shownum;
  public int card_style;
  public int has_bottom_bg;
  public int id;
  public int subshow_type;
  public int show_type;
  public int has_top_bg;
  public long countdown;
  public String total_num;
  public String name;
  public List<ItemsBean> items;
  /**
   * Left out of hashCode and equals, so cards that differ only here are equal.
   */
  public String clickEvent;

  /**
   * Compared through TopBannerBean.equals; null matches only null.
   */
  public TopBannerBean top_banner;

  /**
   * Mixes top_banner in second, right after the has_banner seed. Like the other hashes in this
   * document, the int arithmetic wraps silently on overflow, which is harmless here.
   */
  @Override
  public int hashCode() {
   int result = has_banner;
   result = 31 * result + (top_banner != null ? top_banner.hashCode() : 0);
   result = 31 * result + show_order;
   result = 31 * result + card_shownum;
   result = 31 * result + card_style;
   result = 31 * result + has_bottom_bg;
   result = 31 * result + id;
   result = 31 * result + (total_num != null ? total_num.hashCode() : 0);
   result = 31 * result + subshow_type;
   result = 31 * result + (name != null ? name.hashCode() : 0);
   result = 31 * result + show_type;
   result = 31 * result + has_top_bg;
   // countdown is a long, so it is folded by XORing its high and low halves before it is added.
   result = 31 * result + (int) (countdown ^ (countdown >>> 32));
   result = 31 * result + (items != null ? items.hashCode() : 0);
   return result;
  }

  /**
   * Checks the int and long fields first, then the banner, the strings and finally the item list.
   */
  @Override
  public boolean equals(Object obj) {
   if (this == obj) {
    return true;
   }
   if (obj == null) {
    return false;
   }
   if (CardsBean.class != obj.getClass()) {
    return false;
   }
   CardsBean other = (CardsBean) obj;
   if (has_banner != other.has_banner) {
    return false;
   }
   if (show_order != other.show_order) {
    return false;
   }
   if (card_shownum != other.card_shownum) {
    return false;
   }
   if (card_style != other.card_style) {
    return false;
   }
   if (has_bottom_bg != other.has_bottom_bg) {
    return false;
   }
   if (id != other.id) {
    return false;
   }
   if (subshow_type != other.subshow_type) {
    return false;
   }
   if (show_type != other.show_type) {
    return false;
   }
   if (has_top_bg != other.has_top_bg) {
    return false;
   }
   if (countdown != other.countdown) {
    return false;
   }
   if (top_banner != null ? !top_banner.equals(other.top_banner) : other.top_banner != null) {
    return false;
   }

   if (total_num != null ? !total_num.equals(other.total_num) : other.total_num != null) {
    return false;
   }
   if (name != null ? !name.equals(other.name) : other.name != null) {
    return false;
   }
   // Recurses through List.equals into ItemsBean.equals and from there into OtherBean.equals.
   return items != null ? items.equals(other.items) : other.items == null;

  }

  /**
   * Every one of its six fields takes part in both methods. Its show_order is a String, unlike the
   * int show_order in CardsBean and ItemsBean.
   */
  public static class TopBannerBean {

   public String icon;
   public String icon_bigger;
   public String show_order;
   public String data;
   public int type;
   public String txt;

   @Override
   public int hashCode() {
    int result = icon != null ? icon.hashCode() : 0;
    result = 31 * result + (icon_bigger != null ? icon_bigger.hashCode() : 0);
    result = 31 * result + (show_order != null ? show_order.hashCode() : 0);
    result = 31 * result + (data != null ? data.hashCode() : 0);
    result = 31 * result + type;
    result = 31 * result + (txt != null ? txt.hashCode() : 0);
    return result;
   }

   @Override
   public boolean equals(Object obj) {
    if (this == obj) {
     return true;
    }
    if (obj == null) {
     return false;
    }
    if (TopBannerBean.class != obj.getClass()) {
     return false;
    }
    TopBannerBean other = (TopBannerBean) obj;
    // The single int field is tested first; the strings follow with the null-safe pattern.
    if (type != other.type) {
     return false;
    }
    if (icon != null ? !icon.equals(other.icon) : other.icon != null) {
     return false;
    }
    if (icon_bigger != null ? !icon_bigger.equals(other.icon_bigger) : other.icon_bigger != null) {
     return false;
    }
    if (show_order != null ? !show_order.equals(other.show_order) : other.show_order != null) {
     return false;
    }
    if (data != null ? !data.equals(other.data) : other.data != null) {
     return false;
    }
    return txt != null ? txt.equals(other.txt) : other.txt == null;
   }


  }

  /**
   * Small wrapper whose equality rests on _id, show_order and its OtherBean.
   */
  public static class ItemsBean {

   public int _id;
   public int show_order;
   public OtherBean other;

   @Override
   public int hashCode() {
    // Seeds with the nested bean's hash (0 when null) and then adds _id and show_order.
    int result = other != null ? other.hashCode() : 0;
    result = 31 * result + _id;
    result = 31 * result + show_order;
    return result;
   }

   @Override
   public boolean equals(Object obj) {
    if (this == obj) {
     return true;
    }
    if (obj == null) {
     return false;
    }
    if (ItemsBean.class != obj.getClass()) {
     return false;
    }
    // The cast result is named other, which hides the field of the same name inside this method:
    // from here on, other is the compared bean and this.other is this bean's field.
    ItemsBean other = (ItemsBean) obj;
    if (_id != other._id) {
     return false;
    }
    if (show_order != other.show_order) {
     return false;
    }
    // this.other is this bean's OtherBean and other.other is the compared bean's. Without the
    // this. qualifier the argument's field would be compared with itself.
    return this.other != null ? this.other.equals(other.other) : other.other == null;
   }

   /**
    * Has the same shape as ComicsBean but widens comicId, cpId, circleId and lastUpdateEpisodeId
    * to long and adds comicTag. It is not a subclass, so an OtherBean never equals a ComicsBean
    * holding the same values.
    */
   public static class OtherBean {

    public long comicId;
    public String title;
    public String publisher;
    public String publishTime;
    public String pic;
    public Object episodePrice;
    public Object comicPrice;
    public int priceType;
    public long cpId;
    public int fileType;
    public String prompt;
    public String brief;
    public long lastUpdateTime;
    public int pageCount;
    public int episodeCount;
    public int salesVolume;
    public long clickCount;
    public int episodeLastOnlineTime;
    public int suitableGroup;
    public String category;
    public int isMemberOnly;
    public int isMemberFree;
    public int bossStatus;
    public int circleIdType;
    public String editorNote;
    public long circleId;
    public String authorsName;
    public String cp;
    public long lastUpdateEpisodeId;
    public int lastUpdateEpisodeOrder;
    /**
     * Left out of hashCode and equals, so two beans that differ only here are equal and hash
     * alike. comicTags below does take part.
     */
    public String comicTag;
    public List<String> comicTags;
    public List<String> customTags;
    public String h5Url;
    public List<EpisodesBean> episodes;
    public int comicType ;
    public int serializeStatus ;

    @Override
    public int hashCode() {
     // The seed is the folded long comicId, where ComicsBean uses its int comicId directly, so the
     // two types hash differently even for the same numbers.
     int result = (int) (comicId ^ (comicId >>> 32));
     result = 31 * result + (title != null ? title.hashCode() : 0);
     result = 31 * result + comicType;
     result = 31 * result + serializeStatus;
     result = 31 * result + (publisher != null ? publisher.hashCode() : 0);
     result = 31 * result + (publishTime != null ? publishTime.hashCode() : 0);
     result = 31 * result + (pic != null ? pic.hashCode() : 0);
     result = 31 * result + (episodePrice != null ? episodePrice.hashCode() : 0);
     result = 31 * result + (comicPrice != null ? comicPrice.hashCode() : 0);
     result = 31 * result + priceType;
     result = 31 * result + (int) (cpId ^ (cpId >>> 32));
     result = 31 * result + fileType;
     result = 31 * result + (prompt != null ? prompt.hashCode() : 0);
     result = 31 * result + (brief != null ? brief.hashCode() : 0);
     result = 31 * result + (int) (lastUpdateTime ^ (lastUpdateTime >>> 32));
     result = 31 * result + pageCount;
     result = 31 * result + episodeCount;
     result = 31 * result + salesVolume;
     result = 31 * result + (int) (clickCount ^ (clickCount >>> 32));
     result = 31 * result + episodeLastOnlineTime;
     result = 31 * result + suitableGroup;
     result = 31 * result + (category != null ? category.hashCode() : 0);
     result = 31 * result + isMemberOnly;
     result = 31 * result + isMemberFree;
     result = 31 * result + bossStatus;
     result = 31 * result + circleIdType;
     result = 31 * result + (editorNote != null ? editorNote.hashCode() : 0);
     result = 31 * result + (int) (circleId ^ (circleId >>> 32));
     result = 31 * result + (authorsName != null ? authorsName.hashCode() : 0);
     result = 31 * result + (cp != null ? cp.hashCode() : 0);
     result = 31 * result + (int) (lastUpdateEpisodeId ^ (lastUpdateEpisodeId >>> 32));
     result = 31 * result + lastUpdateEpisodeOrder;
     result = 31 * result + (comicTags != null ? comicTags.hashCode() : 0);
     result = 31 * result + (customTags != null ? customTags.hashCode() : 0);
     result = 31 * result + (h5Url != null ? h5Url.hashCode() : 0);
     result = 31 * result + (episodes != null ? episodes.hashCode() : 0);

     return result;
    }

    /**
     * Compares every primitive field before any reference field, so cheap mismatches end early;
     * the final answer is the same as checking in declaration order.
     */
    @Override
    public boolean equals(Object obj) {
     if (this == obj) {
      return true;
     }
     if (obj == null) {
      return false;
     }
     if (OtherBean.class != obj.getClass()) {
      return false;
     }
     OtherBean other = (OtherBean) obj;
     if (comicId != other.comicId) {
      return false;
     }
     if (comicType != other.comicType) {
      return false;
     }
     if (serializeStatus != other.serializeStatus) {
      return false;
     }
     if (priceType != other.priceType) {
      return false;
     }
     if (cpId != other.cpId) {
      return false;
     }
     if (fileType != other.fileType) {
      return false;
     }
     if (lastUpdateTime != other.lastUpdateTime) {
      return false;
     }
     if (pageCount != other.pageCount) {
      return false;
     }
     if (episodeCount != other.episodeCount) {
      return false;
     }
     if (salesVolume != other.salesVolume) {
      return false;
     }
     if (clickCount != other.clickCount) {
      return false;
     }
     if (episodeLastOnlineTime != other.episodeLastOnlineTime) {
      return false;
     }
     if (suitableGroup != other.suitableGroup) {
      return false;
     }
     if (isMemberOnly != other.isMemberOnly) {
      return false;
     }
     if (isMemberFree != other.isMemberFree) {
      return false;
     }
     if (bossStatus != other.bossStatus) {
      return false;
     }
     if (circleIdType != other.circleIdType) {
      return false;
     }
     if (circleId != other.circleId) {
      return false;
     }
     if (lastUpdateEpisodeId != other.lastUpdateEpisodeId) {
      return false;
     }
     if (lastUpdateEpisodeOrder != other.lastUpdateEpisodeOrder) {
      return false;
     }
     if (title != null ? !title.equals(other.title) : other.title != null) {
      return false;
     }
     if (publisher != null ? !publisher.equals(other.publisher) : other.publisher != null) {
      return false;
     }
     if (publishTime != null ? !publishTime.equals(other.publishTime) : other.publishTime != null) {
      return false;
     }
     if (pic != null ? !pic.equals(other.pic) : other.pic != null) {
      return false;
     }
     if (episodePrice != null ? !episodePrice.equals(other.episodePrice) : other.episodePrice != null) {
      return false;
     }
     if (comicPrice != null ? !comicPrice.equals(other.comicPrice) : other.comicPrice != null) {
      return false;
     }
     if (prompt != null ? !prompt.equals(other.prompt) : other.prompt != null) {
      return false;
     }
     if (brief != null ? !brief.equals(other.brief) : other.brief != null) {
      return false;
     }
     if (category != null ? !category.equals(other.category) : other.category != null) {
      return false;
     }
     if (editorNote != null ? !editorNote.equals(other.editorNote) : other.editorNote != null) {
      return false;
     }
     if (authorsName != null ? !authorsName.equals(other.authorsName) : other.authorsName != null) {
      return false;
     }
     if (cp != null ? !cp.equals(other.cp) : other.cp != null) {
      return false;
     }
     if (comicTags != null ? !comicTags.equals(other.comicTags) : other.comicTags != null) {
      return false;
     }
     if (customTags != null ? !customTags.equals(other.customTags) : other.customTags != null) {
      return false;
     }
     if (h5Url != null ? !h5Url.equals(other.h5Url) : other.h5Url != null) {
      return false;
     }
     // Hands off element by element to OtherBean.EpisodesBean.equals, in list order.
     return episodes != null ? episodes.equals(other.episodes) : other.episodes == null;
    }

    /**
     * Same eleven fields as ComicsBean.EpisodesBean, but a separate class; the exact-class check
     * in equals keeps the two kinds apart.
     */
    public static class EpisodesBean {
     public int episodeId;
     public int comicId;
     public String episodeTitle;
     public int episodeOrder;
     public int pageCount;
     public String publication;
     public long ctime;
     public long utime;
     public long lastUpdateTime;
     public int status;
     public int bossStatus;

     @Override
     public int hashCode() {
      // Same fold order as the other episode class, so equal field values give the same number in
      // both, even though the objects are never equal to each other.
      int result = episodeId;
      result = 31 * result + comicId;
      result = 31 * result + (episodeTitle != null ? episodeTitle.hashCode() : 0);
      result = 31 * result + episodeOrder;
      result = 31 * result + pageCount;
      result = 31 * result + (int) (ctime ^ (ctime >>> 32));
      result = 31 * result + (int) (utime ^ (utime >>> 32));
      result = 31 * result + (int) (lastUpdateTime ^ (lastUpdateTime >>> 32));
      result = 31 * result + bossStatus;
      result = 31 * result + (publication != null ? publication.hashCode() : 0);
      result = 31 * result + status;
      return result;
     }

     /**
      * Tests all the numeric fields, including status, before the two strings. This differs from
      * the sibling class's order but gives the same true or false for the same values.
      */
     @Override
     public boolean equals(Object obj) {
      if (this == obj) {
       return true;
      }
      if (obj == null) {
       return false;
      }
      if (EpisodesBean.class != obj.getClass()) {
       return false;
      }
      EpisodesBean other = (EpisodesBean) obj;
      if (episodeId != other.episodeId) {
       return false;
      }
      if (comicId != other.comicId) {
       return false;
      }
      if (episodeOrder != other.episodeOrder) {
       return false;
      }
      if (pageCount != other.pageCount) {
       return false;
      }
      if (ctime != other.ctime) {
       return false;
      }
      if (utime != other.utime) {
       return false;
      }
      if (lastUpdateTime != other.lastUpdateTime) {
       return false;
      }
      if (bossStatus != other.bossStatus) {
       return false;
      }
      if (status != other.status) {
       return false;
      }
      if (episodeTitle != null ? !episodeTitle.equals(other.episodeTitle) : other.episodeTitle != null) {
       return false;
      }
      return publication != null ? publication.equals(other.publication) : other.publication == null;
     }

    }
   }
  }
 }
}
