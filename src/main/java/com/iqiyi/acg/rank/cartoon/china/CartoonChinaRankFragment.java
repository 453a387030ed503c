/*
 * Shows a cartoon ranking list loaded by CartoonChinaRankPresenter and drawn with
 * CartoonPopularRecyclerViewAdapter. Tapping a row that has an album id opens the video detail
 * screen. hasMoreData always returns false here.
 */
package com.iqiyi.acg.rank.cartoon.china;

import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.rank.base.BaseRankRecyclerViewAdapter;
import com.iqiyi.acg.rank.base.BaseTypeRankFragment;
import com.iqiyi.acg.rank.base.BaseTypeRankPresenter;
import com.iqiyi.acg.rank.bean.CartoonRankBean;
import com.iqiyi.acg.rank.cartoon.CartoonPopularRecyclerViewAdapter;
import com.iqiyi.acg.runtime.ActivityLauncher;

public class CartoonChinaRankFragment extends BaseTypeRankFragment<CartoonRankBean> {

    @Override
    public void onItemClick(CartoonRankBean model, int position) {
        super.onItemClick(model, position);
        // Rows with a null model or an empty album_id still get the base click handling but open
        // nothing. VIDEO_TYPE is 1 for a vertical video and 0 otherwise.
        if (model != null && !TextUtils.isEmpty(model.album_id)) {
            Bundle bundle = new Bundle();
            bundle.putString("QIPU_ID", model.album_id);
            bundle.putInt("VIDEO_TYPE", model.video_vertical ? 1 : 0);
            ActivityLauncher.launch(getActivity(), "video_detail", bundle);
        }
    }

    @Override
    public BaseTypeRankPresenter getPresenter() {
        return new CartoonChinaRankPresenter(getContext());
    }

    @Override
    protected BaseRankRecyclerViewAdapter createAdapter() {
        return new CartoonPopularRecyclerViewAdapter(getContext(), this);
    }

    @Override
    protected boolean hasMoreData() {
        return false;
    }
}
