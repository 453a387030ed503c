/*
 * Hosts a single web payment page: createIntent packs a pay type and URL as extras, and onCreate
 * reads them back and shows an H5PayFragment for that URL in the container layout. When no URL was
 * given, it finishes at once.
 */
package com.iqiyi.payment.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.iqiyi.basepay.base2.PayBaseActivity;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.payment.R;

public class H5PayActivity extends PayBaseActivity {

    private String url;
    private String payType;

    private void loadIntentExtras() {
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
            payType = getIntent().getStringExtra("payType");
        }
    }

    /**
     * Builds the launch Intent; these extra keys must match the ones loadIntentExtras reads back.
     */
    public static Intent createIntent(Context context, String payType, String url) {
        Intent intent = new Intent(context, H5PayActivity.class);
        intent.putExtra("payType", payType);
        intent.putExtra("url", url);

        return intent;
    }

    private void initView() {
        // An empty URL leaves nothing to load, so the activity closes without adding a fragment.
        if (StringUtils2.isEmpty(url)) {
            finish();
        } else {
            showFragment(H5PayFragment.newInstance(payType, url), true);
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_base_trans_maincontainer);

        loadIntentExtras();
        initView();
    }

}
