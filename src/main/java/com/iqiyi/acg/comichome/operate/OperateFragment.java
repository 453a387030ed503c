/*
 * Shows the operation cards for one card id in a list and reports scroll progress to a parent
 * FindFragment. onCreate reads the card id from the arguments and starts the presenter's load.
 * onViewCreated finds the views and sets the adapter. The presenter then calls back showData or
 * showError, which swap between the list and the loading view. A tap on the loading view's error
 * state retries the same load.
 */
package com.iqiyi.acg.comichome.operate;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.comichome.FindFragment;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.model.HomeOperateBean;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;

import java.util.List;

public class OperateFragment extends AcgBaseCompatMvpFragment<OperatePresenter> {
    private RecyclerView recyclerView;
    private LoadingView loadingView;
    private OperateAdapter adapter;
    private String cardId;
    public static String CARD_ID_KEY = "cardId";
    /**
     * Sum of vertical scroll deltas in pixels; scrolling up subtracts from it.
     */
    private float scrollOffset;

    /**
     * Scroll distance in pixels at which progress reaches 1. It is set to 100 dp in loadCardData
     * and is zero until then.
     */
    private int scrollThreshold = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cardId = getArguments().getString(CARD_ID_KEY);
        }
        loadCardData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_fragment_operate, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.viewRecycler);
        loadingView = (LoadingView) view.findViewById(R.id.viewLoadingView);
        loadingView.setLoadType(0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new OperateAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setItemViewCacheSize(5);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (getParentFragment() != null && getParentFragment() instanceof FindFragment) {
                    // The offset grows only while the parent is a FindFragment. It is forwarded
                    // only while this fragment is visible to the user, so a hidden page keeps
                    // tracking without moving the parent.
                    scrollOffset += dy;
                    FindFragment findFragment = (FindFragment) getParentFragment();

                    if (OperateFragment.this.userVisible) {
                        findFragment.setScrollOffset(getScrollProgress());
                    }
                }
            }

        });
        loadingView.setErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.setLoadType(0);
                presenter.loadOperateData(cardId);
            }
        });
    }

    /**
     * Maps the offset to a 0 to 1 progress for the parent. With a 300-pixel threshold (100 dp at
     * density 3), an offset of 150 gives 0.5 and anything beyond 300 gives 1. With a zero
     * threshold, a positive offset gives 1 and any other offset gives 0.
     */
    public float getScrollProgress() {
        if (scrollOffset > scrollThreshold) {
            return 1;
        } else {
            return scrollThreshold == 0 ? 0 : (scrollOffset / scrollThreshold);
        }
    }

    private void loadCardData() {

        // The load is started before the threshold is computed, and from onCreate, which runs
        // ahead of onViewCreated.
        presenter.loadOperateData(cardId);

        scrollThreshold = ScreenUtils2.dp2px(100.0F);
    }

    public void showError() {
        recyclerView.setVisibility(View.GONE);

        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Reveals the list, hides the loading view and hands the list to the adapter, which redraws
     * it.
     */
    public void showData(List<HomeOperateBean> list) {
        recyclerView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public OperatePresenter getPresenter() {
        // Each call builds a new presenter bound to the hosting activity.
        return new OperatePresenter(getActivity());
    }
}
