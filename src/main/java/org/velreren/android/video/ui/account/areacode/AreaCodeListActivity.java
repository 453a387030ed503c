/*
 * Shows a scrollable list of phone area codes with a letter index bar, loaded for the scene given
 * in KEY_AREA_TYPE. onCreate chooses the full or lite layout. initView then creates the views and
 * empty lists, and initDefaultData fills in the built-in regions. loadData either shows the
 * no-network layout or asks AccountApi for the codes asynchronously. The callback reaches
 * onLoadDate, which takes the server's three lists or falls back to the built-in ones. initNetData
 * then joins them into mItems and gives that list to the adapter, the sticky-header decoration and
 * the index bar. Tapping the error or no-network layout runs loadData again.
 */
package org.velreren.android.video.ui.account.areacode;

import app.ui.dialog.ViewThemer;

import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.auth.RegionCallback;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.pbui.areacode.AreaCodeAdapter;
import com.iqiyi.pbui.areacode.SuspensionDecoration;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.iface.AccountApi;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.baseui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import org.velreren.android.video.ui.account.base.PBActivity;

import psdk.email.IndexBar;
import psdk.v.PTB;

public class AreaCodeListActivity extends PBActivity implements View.OnClickListener {
    /**
     * Intent extra key; only the value STYLE_LITE selects the lite layout and turns on the
     * activity-listener hooks in onCreate and onDestroy.
     */
    public static final String KEY_STYLE = "KEY_STYLE";
    public static final int STYLE_LITE = 1;

    /**
     * Intent extra key for the scene; onCreate reads it with AREA_LOGIN as the default and passes
     * it unchanged to AccountApi.getAreaCodes.
     */
    public static final String KEY_AREA_TYPE = "KEY_AREA_TYPE";
    // 当前场景，登录，实名，绑定手机，已绑定手机验证
    public static final int AREA_LOGIN = 1;
    public static final int AREA_FOR_REAL_NAME = 2;
    public static final int AREA_BIND_PHONE = 3;
    public static final int AREA_VERIFY_PHONE = 4;

    private RecyclerView mRV;
    private LinearLayoutManager mManager;

    private TextView mTvSideBarHint;
    private IndexBar mIndexBar;

    private AreaCodeAdapter adapter;

    private RelativeLayout mErrorLayout;
    private RelativeLayout mNotNetWorkLayout;

    private List<Region> mLocalRegion;
    private List<Region> mOtherRegions;
    private List<Region> mCustomRegion;
    /**
     * The list actually displayed: local regions first, then custom ones, then the other regions
     * sorted by sortLetters.
     */
    private List<Region> mItems;
    /**
     * Distinct sortLetters of mOtherRegions; the TreeSet keeps them sorted without duplicates, so
     * A, B, A becomes [A, B].
     */
    private TreeSet<String> mSections;
    private SuspensionDecoration mDecoration;
    private int mUserType;

    private List<Region> mDefaultRegion;
    private TreeSet<String> mDefaultSections;
    /**
     * Parallel arrays read by index in initDefaultData; entry i of each pairs with entry i of the
     * region-name string resource.
     */
    public static final String[] DEFAULT_REGION_CODE = {"86", "886", "852", "853"};
    public static final String[] DEFAULT_LETTERS = {"zhongguodalu", "taiwan", "xianggang", "aomen"};

    /**
     * Needs mDefaultRegion to exist already (initView creates it), and the name resource must have
     * no more than four entries or the array indexing throws. Sort letters are upper-cased with
     * the default locale.
     */
    private void initDefaultData() {
        String[] localRegion = getResources().getStringArray(R.array.psdk_phone_register_region_name);
        for (int i = 0; i < localRegion.length; i++) {
            Region areaCodeItem = new Region(localRegion[i], DEFAULT_REGION_CODE[i], DEFAULT_LETTERS[i].toUpperCase(Locale.getDefault()));
            mDefaultRegion.add(areaCodeItem);
        }

    }

    private void initView() {
        mRV = (RecyclerView) findViewById(R.id.rv);
        mManager = new LinearLayoutManager(this);
        mRV.setLayoutManager(mManager);

        mTvSideBarHint = (TextView) findViewById(R.id.tvSideBarHint);
        mIndexBar = (IndexBar) findViewById(R.id.indexBar);//IndexBar
        mIndexBar.setIsLite(true).setmPressedShowTextView(mTvSideBarHint)//设置HintTextView
                .setmLayoutManager(mManager);//设置RecyclerView的LayoutManager

        //error
        mErrorLayout = (RelativeLayout) findViewById(R.id.phone_overseas_register_error_layout);
        mErrorLayout.setOnClickListener(this);
        PTB phoneTitleLayout = (PTB) findViewById(R.id.phoneTitleLayout);
        phoneTitleLayout.getLeftBackImgView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //not_network
        mNotNetWorkLayout = (RelativeLayout) findViewById(R.id.phone_overseas_register_not_network_layout);
        mNotNetWorkLayout.setOnClickListener(this);

        // The lists are created here, so initView must run before initDefaultData and loadData,
        // which write into them.
        mDefaultRegion = new ArrayList<>();
        mItems = new ArrayList<>();
        mCustomRegion = new ArrayList<>();
        mSections = new TreeSet<>();
        mDefaultSections = new TreeSet<>();
        adapter = new AreaCodeAdapter(this);
    }

    private void loadData() {
        NetworkInfo network = PBUtils.getActiveNetworkInfo(this);
        // With no active network nothing is requested and only the no-network layout is shown;
        // tapping it calls loadData again.
        if (network == null) {// 网络错误
            mRV.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.GONE);
            mNotNetWorkLayout.setVisibility(View.VISIBLE);
            return;
        }
        // Both the success and failure callbacks reach initNetData through onLoadDate, and
        // initNetData dismisses this bar.
        showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        RegionCallback callback = new RegionCallback() {
            @Override
            public void onSuccess(Map<String, List<Region>> map) {
                onLoadDate(map);
            }

            @Override
            public void onFailed() {
                onLoadDate(null);
            }
        };
        AccountApi.getAreaCodes(mUserType, callback);
    }

    private void onLiteCreate() {
        PassportManager.getConfig().getActivityListener().onActivityCreate(this);
    }

    private void onLiteDestroy() {
        PassportManager.getConfig().getActivityListener().onActivityDestroy(this);
    }

    private void onLoadDate(Map<String, List<Region>> regions) {
        // A null or empty map, including the null from onFailed, takes the fallback. Local gets
        // only the first built-in region and custom gets all of them, while mOtherRegions keeps
        // its previous value, which is null on the first load.
        if (regions != null && regions.size() >= 1) {
            // The server map is read under three fixed keys.
            mLocalRegion = regions.get("local");
            mOtherRegions = regions.get("areas");
            mCustomRegion = regions.get("hotareas");
        } else {
            mLocalRegion = new ArrayList<>();
            if (mDefaultRegion == null) {
                mDefaultRegion = new ArrayList<>();
            }
            if (mDefaultRegion.size() > 0) {
                mLocalRegion.add(mDefaultRegion.get(0));
            }
            mCustomRegion = mDefaultRegion;
        }
        initNetData();
    }

    private void initNetData() {
        // Guards against being called before initView has set mRV.
        if (mRV == null) {
            return;
        }
        mRV.setVisibility(View.VISIBLE);
        mErrorLayout.setVisibility(View.GONE);
        mNotNetWorkLayout.setVisibility(View.GONE);
        if (mOtherRegions != null) {
            for (Region item : mOtherRegions) {
                String letters = item.sortLetters;
                mSections.add(letters);
            }
        }

        dismissLoadingBar();
        // The order of these addAll calls is the order of the rows on screen.
        mItems.addAll(mLocalRegion);
        mItems.addAll(mCustomRegion);
        if (mOtherRegions != null) {
            // Sorts in place with String.compareTo on sortLetters, so the ordering is
            // case-sensitive and by character code.
            Collections.sort(mOtherRegions, new Comparator<Region>() {
                @Override
                public int compare(Region lhs, Region rhs) {
                    //按照首字母
                    return lhs.sortLetters.compareTo(rhs.sortLetters);
                }
            });
            mItems.addAll(mOtherRegions);
        }

        // The decoration is given both the full list and the custom regions, which it uses to
        // render the section headers.
        mDecoration = new SuspensionDecoration(this, mItems, mCustomRegion, R.drawable.psdk_divide);//如果add两个，那么按照先后顺序，依次渲染。
        mRV.addItemDecoration(mDecoration);

        mRV.setAdapter(adapter);
        adapter.setRegions(mItems);

        // The index bar receives the sections as a new list, in the TreeSet's sorted order.
        mIndexBar.setmSourceDatas(mItems, mCustomRegion, new ArrayList<>(mSections));//设置数据
        mIndexBar.invalidate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PBUtils.toggleSoftInput(this);

        if (PBUtils.getIntExtra(getIntent(), KEY_STYLE, 0) == STYLE_LITE) {
            onLiteCreate();
            setContentView(R.layout.psdk_lite_areacode);
            RelativeLayout rl_lite = (RelativeLayout) findViewById(R.id.rl_lite_areacode);
            ViewGroup.LayoutParams lp = rl_lite.getLayoutParams();
            // Lite height is the screen height minus a 16:9 strip of the screen width; on
            // 1080x1920, 1080*9/16 = 607 in integer division, leaving 1313 pixels. Multiplying
            // before dividing keeps the truncation to a single step.
            lp.height = getResources().getDisplayMetrics().heightPixels - getResources().getDisplayMetrics().widthPixels * 9 / 16;
            rl_lite.setLayoutParams(lp);
        } else {
            setContentView(R.layout.psdk_overseas_register);
        }

        mUserType = PBUtils.getIntExtra(getIntent(), KEY_AREA_TYPE, AREA_LOGIN);

        // initView must come before initDefaultData and loadData, because they fill the lists that
        // initView creates.
        initView();
        initDefaultData();
        loadData();
        ViewThemer.applyToActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reads the same extra as onCreate, so onLiteDestroy runs only when onLiteCreate ran.
        if (PBUtils.getIntExtra(getIntent(), KEY_STYLE, 0) == STYLE_LITE) {
            onLiteDestroy();
        }
    }

    @Override
    public void finish() {
        super.finish(0, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the error and no-network layouts act as retry buttons for the whole load.
        if (id == R.id.phone_overseas_register_error_layout || id == R.id.phone_overseas_register_not_network_layout) {
            loadData();
        }
    }

}
