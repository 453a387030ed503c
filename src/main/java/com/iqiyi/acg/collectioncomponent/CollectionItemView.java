/*
 * Abstract contract for a collection item view. It has one data setter taking the item's id, name,
 * update flags, times and chapter count, plus a selection flag, cover, title, progress and
 * subtitle setters, and a click or long-click hook for each action from share and remove to read
 * and download. Nothing here has behaviour; any subclass decides how these map onto its views.
 */
package com.iqiyi.acg.collectioncomponent;

import android.view.View;

abstract class CollectionItemView {

     abstract void setItemData(long beforeUpdateTime, String comicId, boolean isColumn, String comicName, boolean isUpdated, long updateTime, long chapterNum);

     abstract void setMoreClickListener(View.OnClickListener listener);

     abstract void setContentLongClickListener(View.OnLongClickListener listener);

     abstract void setSelected(boolean selected);

     abstract void setShareClickListener(View.OnClickListener listener);

     abstract void setCollectClickListener(View.OnClickListener listener);

     abstract void setRemoveClickListener(View.OnClickListener listener);

     abstract void setCoverUrl(String url);

     abstract void setTitle(String title);

     abstract void setProgressText(String text);

     abstract void setSubtitle(String text);

     abstract void setCancelClickListener(View.OnClickListener listener);

     abstract void setSelectClickListener(View.OnClickListener listener);

     abstract void setReadClickListener(View.OnClickListener listener);

     abstract void setTagClickListener(View.OnClickListener listener);

     abstract void setContentClickListener(View.OnClickListener listener);

     abstract void setDownloadClickListener(View.OnClickListener listener);
}
