/*
 * Shows a comic's monthly-ticket standing as a compound LinearLayout: up to three top fan avatars,
 * or a call-to-vote prompt when there are none, plus the comic's rank. setComicId is the entry
 * point. It stores the id that the vote click sends to the router, then starts two independent
 * requests on the io scheduler; their results come back on the main thread to showFans and
 * showComicRank. The views are looked up once at construction, so the display methods depend on
 * initViews having run. The two requests update separate views, so they may finish in either
 * order.
 */
package com.iqiyi.acg.comic.cdetail.ticket;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.runtime.net.ResultCallBack;
import com.iqiyi.acg.runtime.router.Router;
import com.iqiyi.dataloader.apis.CartoonApi;
import com.iqiyi.dataloader.beans.ticket.MonthTicketCartoonDetailInfo;
import com.iqiyi.dataloader.beans.ticket.MonthTicketFansListInfo;
import com.iqiyi.dataloader.utils.CommonParams;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonthlyTicketView extends LinearLayout {
    /**
     * Read when the vote area is clicked, not when the listener is built, so the router gets
     * whatever setComicId last stored, or null before its first call.
     */
    private String comicId;

    private LinearLayout fansLayout;
    private LinearLayout voteLayout;
    private LottieAnimationView voteLottie;

    private TextView callLayout;
    private ImageView rank1;
    private ImageView rank2;
    private ImageView rank3;

    private ImageView img2;
    private ImageView img3;
    private TextView numView;

    private SimpleDraweeView icon1;
    private SimpleDraweeView icon2;
    private SimpleDraweeView icon3;

    public MonthlyTicketView(Context context) {
        this(context, null);
    }

    public MonthlyTicketView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonthlyTicketView(Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(final Context context){

        // With clipping off, child views such as the Lottie animation can draw beyond their own
        // bounds and into this layout's padding.
        setClipToPadding(false);
        setClipChildren(false);

        // Inflating with this view as root attaches the layout's children directly, so the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.layout_monthly_ticket, this);
        voteLayout = findViewById(R.id.view_vote_layout);
        fansLayout = findViewById(R.id.view_fans_layout);
        voteLottie = findViewById(R.id.view_vote_lottie);
        // Runs only after voteLottie has been assigned, because initLottie reads that field and
        // returns early when it is null.
        initLottie();
        callLayout = findViewById(R.id.view_call_layout);
        rank1 = findViewById(R.id.view_rank_1);
        rank2 = findViewById(R.id.view_rank_2);
        rank3 = findViewById(R.id.view_rank_3);
        img2 = findViewById(R.id.view_img_2);
        img3 = findViewById(R.id.view_img_3);
        numView = findViewById(R.id.view_num);
        icon1 = findViewById(R.id.view_icon_1);
        icon2 = findViewById(R.id.view_icon_2);
        icon3 = findViewById(R.id.view_icon_3);

        // A click on the vote area opens the "MonthTicketFansPage" route with the current comic id
        // as its only parameter.
        voteLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("comicId", comicId);
                Router.navigate(context, "MonthTicketFansPage", params);
            }
        });

    }

    private void initLottie(){
        if (voteLottie == null)
            return;
        // Lottie resolves the image assets named in its animation from this assets folder.
        voteLottie.setImageAssetsFolder("images/");
    }

    /**
     * fansList must not be null, since isEmpty is called on it. An empty list hides the fans row
     * and shows the call prompt. Otherwise each of the three slots is bound on its own; a
     * two-entry list, for example, fills slots one and two and shows the img3 placeholder in slot
     * three.
     */
    public void showFans(List<MonthTicketFansListInfo> fansList) {
        if (fansList.isEmpty()) {
            setFansVisibility(View.GONE, View.VISIBLE);
            return;
        }
        setFansVisibility(View.VISIBLE, View.GONE);
        // The first slot has no placeholder, so when it is empty the avatar and rank are simply
        // hidden.
        bindFanSlot(fansList, 0, icon1, rank1, null);
        bindFanSlot(fansList, 1, icon2, rank2, img2);
        bindFanSlot(fansList, 2, icon3, rank3, img3);
    }

    private void setFansVisibility(int showFans, int callShow) {
        // Both visibilities change only when fansLayout was found in the inflated layout.
        if (fansLayout != null) {
            fansLayout.setVisibility(showFans);
            callLayout.setVisibility(callShow);
        }
    }

    /**
     * A slot is treated as empty when the list is too short, the view is missing, the entry is
     * null or the icon URL is empty. In that case only the placeholder is shown, and the avatar
     * and rank are hidden.
     */
    private void bindFanSlot(List<MonthTicketFansListInfo> fansList, int pos, SimpleDraweeView icon, ImageView rank, ImageView defaultIcon) {
        if (fansList.size() <= pos || icon == null || fansList.get(pos) == null || TextUtils.isEmpty(fansList.get(pos).getIcon())) {
            if (defaultIcon != null) {
                defaultIcon.setVisibility(View.VISIBLE);
            }
            if (icon != null) {
                icon.setVisibility(GONE);
            }
            if (rank != null) {
                rank.setVisibility(GONE);
            }
            return;
        }
        // Reaching here means the entry exists and has a non-empty icon URL; Fresco loads the
        // avatar from that URL, and the rank badge is shown with it.
        icon.setImageURI(fansList.get(pos).getIcon());
        icon.setVisibility(VISIBLE);
        rank.setVisibility(VISIBLE);

        if (defaultIcon != null) {
            defaultIcon.setVisibility(GONE);
        }
    }

    /**
     * A rank of 0 or above 100 shows "--", and any other value shows "NO." plus the number: 7
     * becomes "NO.7", while 101 becomes "--".
     */
    public void showComicRank(MonthTicketCartoonDetailInfo cartoonInfo){
        if(cartoonInfo == null || numView == null) {
            return;
        }
        if(numView != null) {
            if(cartoonInfo.getComicRank() == 0) {
                numView.setText("--");
            } else {
                if(cartoonInfo.getComicRank() > 100) {
                    numView.setText("--");
                } else {
                    numView.setText("NO." + cartoonInfo.getComicRank());
                }
            }
        }
    }

    /**
     * Each call stores the id and starts both requests again.
     */
    public void setComicId(String comicId) {
        this.comicId = comicId;
        loadFans(comicId);
        loadComicDetail(comicId);
    }

    /**
     * Asks for page 1 with size 3, one entry per avatar slot. A null response list or a failure
     * leaves the slots as they were.
     */
    private void loadFans(String comicId) {
        CartoonApi api = ApiFactory.create(CartoonApi.class, ApiConfig.getBaseUrl());
        Map<String, String> params = CommonParams.create();
        params.put("comicId", comicId);
        params.put("page", "1");
        params.put("size", "3");

        api.getMonthTicketFansList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultCallBack<List<MonthTicketFansListInfo>>() {
                    @Override
                    protected void onSuccess(List<MonthTicketFansListInfo> data) {
                        if (data != null) {
                            showFans(data);
                        }
                    }

                    @Override
                    protected void onFail(String msg) {
                    }
                });
    }

    /**
     * A null response or a failure leaves numView's text unchanged.
     */
    private void loadComicDetail(String comicId) {
        CartoonApi api = ApiFactory.create(CartoonApi.class, ApiConfig.getBaseUrl());
        Map<String, String> params = CommonParams.create();
        params.put("comicId", comicId);

        api.getMonthTicketCartoonDetail(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultCallBack<MonthTicketCartoonDetailInfo>() {
                    @Override
                    protected void onSuccess(MonthTicketCartoonDetailInfo data) {
                        if (data != null) {
                            showComicRank(data);
                        }
                    }

                    @Override
                    protected void onFail(String msg) {
                    }
                });
    }
}
