/*
 * Shows a bottom-anchored dialog with a horizontal list of comics recommended for the comic given
 * to setComicId, and sends pingback events when items are shown or tapped. Callers build it with
 * createDialog or createDefaultDialog, which store the activity, set the comic id and source, then
 * call showDialog to add it through that activity's fragment manager. onViewCreated binds any
 * items from an earlier load and then starts loadRecommendations. Its observer toggles between the
 * LoadingView and the list, and keeps non-empty results in relatedBeans. Tapping the LoadingView
 * retries, and tapping the change tag requests again after a network check.
 */
package com.iqiyi.acg.comic.creader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.DensityUtil;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.cdetail.adapter.RecommendItemBinder;
import com.iqiyi.acg.comic.cdetail.listener.RecommendClickListener;
import com.iqiyi.acg.commentcomponent.widget.HorizontalRecyclerView;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.dataloader.apis.DataLoaderApi;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.commonwidget.tag.AcgTagView;
import com.iqiyi.dataloader.apis.ComicApi;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Description : 本章结束的猜你喜欢推荐
 */

public class ComicRecommendDialog extends DialogFragment implements View.OnClickListener {

    private TextView titleView;
    private ImageView comicImage;
    private HorizontalRecyclerView recommendList;
    private AcgTagView changeTagView;
    private LoadingView loadingView;
    private MultiTypeAdapter adapter;

    /**
     * Items from an earlier load stay here across view recreation, so onViewCreated can show them
     * before the refresh returns. Only this list is rebound on view creation; results from
     * loadRecommendations are stored here and set on the adapter.
     */
    private List<RelatedRecommendBean> relatedBeans = new ArrayList<>();
    private String comicId;

    /**
     * Tag used to add and find this fragment; showDialog fills in a default when it is empty.
     */
    private String fragmentTag;
    /**
     * Needed by showDialog for its fragment manager; set only through withActivity, so a dialog
     * built with the constructor alone cannot be shown that way.
     */
    private FragmentActivity activity;
    /**
     * Captured in onAttach so onStart can read the screen width.
     */
    private Context context;
    /**
     * Sent as the ce value of both pingbacks; it stays null unless setSource is called.
     */
    private String source;
    //1:全部话点完了；否则：追的最后一话点完了
    private int finishType;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (v == comicImage) {
            dismiss();
        } else if (v == changeTagView) {
            if (!NetUtils.checkNetworkAvailable()) {
                loadingView.setLoadType(2);
                loadingView.setVisibility(View.VISIBLE);
                recommendList.setVisibility(View.GONE);
            } else {
                loadingView.setLoadType(0);
                loadingView.setVisibility(View.VISIBLE);
                loadRecommendations(comicId);
            }
        } else if (v == loadingView) {
            reloadData();
        }
    }

    /**
     * Unlike the change-tag path, the offline branch here sets the list INVISIBLE, so it keeps its
     * space. The online branch changes the load type but does not force the loader visible.
     */
    private void reloadData() {
        if (!NetUtils.checkNetworkAvailable()) {
            loadingView.setLoadType(2);
            loadingView.setVisibility(View.VISIBLE);
            recommendList.setVisibility(View.INVISIBLE);
        } else {
            loadingView.setLoadType(0);
            loadRecommendations(comicId);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the Dialog is created, which is why it is in onCreate.
        // STYLE_NO_FRAME lets the theme and the layout draw everything.
        setStyle(STYLE_NO_FRAME, R.style.AcgDialogBlackTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // getDialog returns null when the fragment is embedded rather than shown as a dialog, so
        // the dim amount is applied only when a window exists.
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setDimAmount(0.6f);
        }
        return inflater.inflate(R.layout.comic_reader_recommend_dialog, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window sizing happens in onStart because the dialog's window is laid out by then. Width
        // is set to the full screen width, height wraps the content, and gravity pins the dialog
        // to the bottom.
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.windowAnimations = R.style.AcgDialogBlackTheme;
            dialogWindow.setLayout(DensityUtil.getScreenWidth(context),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            dialogWindow.setAttributes(params);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = (TextView) view.findViewById(R.id.tv_wonderful_title);
        comicImage = (ImageView) view.findViewById(R.id.img_wonderful_comic);
        comicImage.setOnClickListener(this);
        recommendList = (HorizontalRecyclerView) view.findViewById(R.id.list_wonderful);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        loadingView.setLoadType(0);
        loadingView.setOnClickListener(this);
        changeTagView = (AcgTagView) view.findViewById(R.id.tag_change_wonderful);
        changeTagView.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recommendList.setLayoutManager(linearLayoutManager);
        recommendList.setNestedScrollingEnabled(false);
        recommendList.setHasFixedSize(true);
        adapter = new MultiTypeAdapter();
        // Every RelatedRecommendBean row reports its show and click events through ActionListener,
        // which turns them into pingbacks.
        adapter.register(RelatedRecommendBean.class,
                new RecommendItemBinder(false, new ActionListener()));
        recommendList.setAdapter(adapter);

        //上次加载好的
        if (!CollectionUtils.isEmpty((Collection) relatedBeans)) {
            adapter.setItems(relatedBeans);
            adapter.notifyDataSetChanged();
        }

        // Only finishType 1 selects the first title. Any other value, including the default 0,
        // selects the second.
        titleView.setText(finishType == 1 ? "当前漫画读完啦！" : "最新一话已读完！");

        //刷新
        loadRecommendations(comicId);
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // This fragment is removed in its own transaction before super.show adds it again. Any
            // exception, such as IllegalStateException from committing after the state is saved,
            // is printed and swallowed, so the dialog simply does not appear.
            FragmentTransaction ft = manager.beginTransaction();
            ft.remove(this);
            ft.commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static ComicRecommendDialog createDialog(FragmentActivity activity, boolean canceledOnTouchOutside) {
        ComicRecommendDialog futureStar = new ComicRecommendDialog();
        futureStar.withActivity(activity);
        // The flag goes to setCancelable, so false also stops the back key from closing the
        // dialog, not only touches outside it.
        futureStar.setCancelable(canceledOnTouchOutside);
        return futureStar;
    }

    public ComicRecommendDialog withActivity(FragmentActivity activity) {
        this.activity = activity;
        return this;
    }

    public static ComicRecommendDialog createDefaultDialog(FragmentActivity activity){
        return createDialog(activity, true);
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    private void loadRecommendations(String comicId) {
        // onNext always hides the loader and shows the list. A null or empty result leaves
        // relatedBeans and the adapter untouched, so the items already on screen stay. The adapter
        // check covers a response that arrives before onViewCreated has built it.
        DataLoaderApi.getBookShelfRecommend(comicId, new BaseObserver<List<RelatedRecommendBean>>() {
            @Override
            public void onNext(List<RelatedRecommendBean> list) {
                loadingView.setVisibility(View.GONE);
                recommendList.setVisibility(View.VISIBLE);
                if (!CollectionUtils.isEmpty((Collection) list)) {
                    relatedBeans = list;
                    if (adapter != null) {
                        adapter.setItems(list);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On failure the loader switches to load type 1 and the list leaves the layout, so
                // tapping the loader runs reloadData.
                loadingView.setLoadType(1);
                loadingView.setVisibility(View.VISIBLE);
                recommendList.setVisibility(View.GONE);
            }
        });
    }

    public void showDialog() {
        if (TextUtils.isEmpty(fragmentTag)) {
            fragmentTag = "ComicRecommendDialog";
        }
        // isAdded is checked both before and inside the try, and together with findFragmentByTag
        // this stops a second copy being added under the same tag. commitAllowingStateLoss allows
        // adding after the state is saved. executePendingTransactions applies the add at once, so
        // isAdded is already true for a quick repeated call. Exceptions are only logged.
        if (!isAdded()) {
            try {
                FragmentManager fm = activity.getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                if (!isAdded() && (fm.findFragmentByTag(fragmentTag) == null)) {
                    ft.add(this, fragmentTag);
                    ft.commitAllowingStateLoss();
                    fm.executePendingTransactions();
                }
            } catch (Exception e) {
                AcgLog.e(fragmentTag, String.valueOf(e));
            }
        }
    }

    /**
     * Passes the item binder's callbacks to the two report methods unchanged.
     */
    private class ActionListener implements RecommendClickListener {
        @Override
        public void onRecommendClick(int position, RelatedRecommendBean item) {
            reportRecommendClick(position, item);
        }

        @Override
        public void onRecommendShow(int position, RelatedRecommendBean item) {
            reportRecommendShow(position, item);
        }
    }

    /**
     * Null items are ignored. The position becomes the rseat string, for example 3 becomes "3",
     * and the item's comicId is the referrer. Clicks use title "36" and impressions use "20", and
     * both are sent with sendClick.
     */
    private void reportRecommendClick(int position, RelatedRecommendBean item) {
        if (item == null) {
            return;
        }
        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage("comic_reader");
        builder.setBlock("CR:CaiNiXiHuanForLast");
        builder.setRseat(position + "");
        builder.setReferrer(item.comicId);
        builder.setCe(source);
        builder.setTitle("36");
        builder.sendClick();
    }

    private void reportRecommendShow(int position, RelatedRecommendBean item) {
        if (item == null) {
            return;
        }
        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage("comic_reader");
        builder.setBlock("CR:CaiNiXiHuanForLast");
        builder.setRseat(position + "");
        builder.setReferrer(item.comicId);
        builder.setCe(source);
        builder.setTitle("20");
        // Only the impression event sets an empty action; the click event leaves the action unset.
        builder.setAction("");
        builder.sendClick();
    }

    public void setSource(String source) {
        this.source = source;
    }

}
