/*
 * Shows a dislike-reason menu anchored beside a home card. showDialog packs the card's reason
 * string, anchor coordinates, business type and id into arguments, onCreateView reads them,
 * onViewCreated fills the grid through RecommendDislikeAdapter, and onStart sizes and places the
 * window from the adapter's row count, so onViewCreated has to run before onStart. Picking a row
 * reports the reason through RecommendDialogPresenter, tells the listener, shows a toast and
 * closes the dialog.
 */
package com.iqiyi.acg.comichome.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseDialogFragment;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;

public class RecommendDialogFragmentPC extends AcgBaseDialogFragment implements AdapterView.OnItemClickListener {
    RecommendDialogFragment.OnRecommendActionListener listener;
    
    RecommendDialogPresenter presenter;
    RecommendDislikeAdapter adapter;
    
    String resourceId;
    String businessType;
    private String recommendTag = "";
    
    GridView gridView;
    View container;
    
    int contentWidth;
    int contentHeight;
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reasons are reported 1-based: tapping the first row sends "1".
        int reason = position + 1;
        if (presenter != null) {
            presenter.reportEvent(resourceId, String.valueOf(reason), businessType, recommendTag);
        }
        if (listener != null) {
            listener.onRecommendAction(true, String.valueOf(reason));
        }
        ToastUtils2.showToast(getContext(), "将减少此类内容推荐");
        dismissAllowingStateLoss();
    }
    
    /**
     * The window is the screen width minus 24dp with x fixed at 12dp, leaving a 12dp margin on
     * each side, and 52dp tall per row, so three reasons give 156dp. An anchor in the upper half
     * places the menu below it, offset by the more-icon height; in the lower half the menu's
     * bottom sits at the anchor (y minus the content height). The anchor's x only chooses between
     * left and right entry animations.
     */
    private void applyWindowPosition() {
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        
        int width = ScreenUtils2.getScreenWidth(getContext());
        int screenHeight = ScreenUtils2.getScreenHeight(getContext());
        
        contentWidth = width - ScreenUtils2.dp2px(getContext(), 24.0f);
        contentHeight = adapter.getCount() * ScreenUtils2.dp2px(getContext(), 52.0f);
        
        int x = 0;
        int y = 0;
        if (getArguments() != null) {
            x = getArguments().getInt("anchor_horizontal");
            y = getArguments().getInt("anchor_vertical");
        }
        
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.START | Gravity.TOP;
        params.x = ScreenUtils2.dp2px(getContext(), 12.0f);
        container.setBackgroundResource(R.drawable.home_bg_recommend_pc);
        if (y < screenHeight / 2) {
            // 锚点在屏幕上半部分，弹窗显示在锚点下方
            if (x > width / 2) {
                params.y = (int) (y + getResources().getDimension(R.dimen.home_recommend_icon_more_height));
                window.setWindowAnimations(R.style.HomeRecommendAnimationRightUp);
            } else {
                params.y = (int) (y + getResources().getDimension(R.dimen.home_recommend_icon_more_height));
                window.setWindowAnimations(R.style.HomeRecommendAnimationUp);
            }
        } else { // 锚点在屏幕下半部分，弹窗显示在锚点上方
            if (x > width / 2) {
                params.y = y - contentHeight;
                window.setWindowAnimations(R.style.HomeRecommendAnimationRightDown);
            } else {
                container.setBackgroundResource(R.drawable.home_bg_recommend_pc);
                params.y = y - contentHeight;
                window.setWindowAnimations(R.style.HomeRecommendAnimationDown);
            }
        }
        window.setAttributes(params);
        window.setLayout(contentWidth, contentHeight);
        // A transparent window background lets the container's own drawable form the visible
        // shape.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    
    private void setupAdapter() {
        adapter = new RecommendDislikeAdapter(getContext());
        adapter.setData(recommendTag);
        gridView.setAdapter(adapter);
        // A single reason is forced into one column.
        if (adapter.getCount() <= 1) {
            gridView.setNumColumns(1);
        }
    }
    
    public void setListener(RecommendDialogFragment.OnRecommendActionListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter is created on attach with no view and is used only to send feedback;
        // onDestroy detaches and clears it.
        presenter = new RecommendDialogPresenter(context);
        presenter.attachView(null);
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getArguments() != null) {
            businessType = getArguments().getString("type_business");
            resourceId = getArguments().getString("resource_id");
            // A missing key yields null, which setData treats like an empty string, leaving the
            // list empty.
            recommendTag = getArguments().getString("recommend_tag");
        }
        return View.inflate(getActivity(), R.layout.home_recommend_popwindow_pc, null);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
        
        applyWindowPosition();
    }
    
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        container = view.findViewById(R.id.container);
        
        gridView = view.findViewById(R.id.gv_container);
        gridView.setOnItemClickListener(this);
        
        // Column width equals the content width, screen minus 24dp, matching the window width set
        // in applyWindowPosition.
        gridView.setColumnWidth(ScreenUtils2.getScreenWidth(getContext()) - ScreenUtils2.dp2px(getContext(), 24.0f));
        setupAdapter();
    }
    
    /**
     * position[0] and position[1] are the anchor's x and y, later used directly as window
     * coordinates.
     */
    public static void showDialog(FragmentManager fragmentManager, CHCardBean.PageBodyBean.BlockDataBean chCardBean, int[] position, final RecommendDialogFragment.OnRecommendActionListener clickListener) {
        Bundle bundle = new Bundle();
        RecommendDialogFragmentPC dialogFragmentPC = new RecommendDialogFragmentPC();
        bundle.putString("recommend_tag", chCardBean.dislikeReason);
        bundle.putInt("anchor_horizontal", position[0]);
        bundle.putInt("anchor_vertical", position[1]);
        bundle.putString("type_business", chCardBean.business + "");
        bundle.putString("resource_id", chCardBean.id);
        
        dialogFragmentPC.setArguments(bundle);
        // Any throwable from show is printed and swallowed, and the listener is then never set; on
        // success it is attached right after show returns.
        try {
            dialogFragmentPC.show(fragmentManager, "recommend_dialog");
            dialogFragmentPC.setListener(clickListener);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
