/*
 * Customizes an emoticon keyboard tool bar. It supplies each button's layout and binds the
 * button's icon, width and click handler to a page set. It also turns a page-set UUID into an
 * index for selection. The binding method stores the page set as the R.id.id_tag_pageset tag on
 * the icon view, and setToolBtnSelect reads that tag from each entry of c.
 */
package com.iqiyi.acg.biz.cartoon.keyboard;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.baseutils.AcgLog;

import java.io.IOException;

import sj.keyboard.data.PageSetEntity;
import sj.keyboard.widget.EmoticonsToolBarView;

public class CustomEmoticonsToolBarView extends EmoticonsToolBarView {

  public CustomEmoticonsToolBarView(Context context) {
    super(context);
  }

  public CustomEmoticonsToolBarView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected View getCommonItemToolBtn() {
    // If a_10 is null, no view is inflated and null is returned.
    LayoutInflater inflater = a_10;
    return inflater != null ? inflater.inflate(R.layout.item_keyboard_toolbtn, null) : null;
  }

  @Override
  public void setToolBtnSelect(String uuid) {
    // A null or empty UUID leaves the selection unchanged.
    if (TextUtils.isEmpty(uuid)) {
      return;
    }
    //identify the page index
    int pageIndex = 0;
    // The last child whose tag matches wins; with no match at all, index 0 is passed to a.
    for (int i = 0; i < c.size(); i++) {
      View child = c.get(i);
      Object obj = child.getTag(R.id.id_tag_pageset);
      if (obj != null && obj instanceof PageSetEntity) {
        PageSetEntity pageSetEntity = (PageSetEntity) obj;
        if (uuid.equals(pageSetEntity.getUuid())) {
          pageIndex = i;
        }
      }
    }
    a(pageIndex);
  }

  /**
   * 加载ToolBtn
   */
  @Override
  protected void a(View convertView, int position, PageSetEntity pageSetEntity, View.OnClickListener listener) {
    ImageView img = (ImageView) convertView.findViewById(R.id.iv_icon);
    if (position >0) {
      img.setImageResource(position);
    }
    d = sj.keyboard.bribeVex.a.a(b, 70.0F);

    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(d, LinearLayout.LayoutParams.MATCH_PARENT);
    // Without a page set, no tag is stored and no icon is loaded.
    if (pageSetEntity != null) {
      img.setTag(R.id.id_tag_pageset, pageSetEntity);
      // An IOException from the icon load is only logged, so the button keeps whatever image it
      // already had.
      try {
        sj.keyboard.utils.imageloader.a.a(b).a(pageSetEntity.getIconUri(), img);
      } catch (IOException e) {
        AcgLog.logException(e);
      }
    }
    // A caller-supplied listener takes precedence; the fallback forwards the page set to g only
    // when both g and the page set are non-null.
    convertView.setOnClickListener(listener == null ? new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (g != null && pageSetEntity != null) {
          g.b(pageSetEntity);
        }
      }
    } : listener);
  }
}
