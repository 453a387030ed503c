/*
 * Retrofit callback for a concave config response: on HTTP 200 with code "A00000" and a non-empty
 * value string, it parses that string as JSON into a ConcaveSkinConfig and applies its skin
 * through the skin provider. Any other outcome changes nothing, and failures are only printed.
 */
package com.iqiyi.acg.biz.cartoon.main;

import android.text.TextUtils;

import com.iqiyi.acg.init.InitManager;
import com.iqiyi.acg.runtime.basemodel.ConcaveConfigBean;
import com.iqiyi.acg.runtime.basemodel.skin.SkinProvider;
import com.iqiyi.acg.runtime.baseutils.JsonUtils2;
import com.iqiyi.dataloader.beans.CartoonServerBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ConcaveConfigCallback implements Callback<CartoonServerBean<ConcaveConfigBean>> {
    final ComicsMainPresenter presenter;

    ConcaveConfigCallback(ComicsMainPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFailure(Call<CartoonServerBean<ConcaveConfigBean>> call, Throwable t) {
        t.printStackTrace();
    }

    @Override
    public void onResponse(Call<CartoonServerBean<ConcaveConfigBean>> call, Response<CartoonServerBean<ConcaveConfigBean>> response) {
        if (response.code() == 200 && response.body() != null && response.body().code.equals("A00000")) {
            ConcaveConfigBean data = response.body().data;
            if(data != null && !TextUtils.isEmpty(data.value)){
                try{
                    // Parsing and applying share one catch of Throwable, so malformed JSON or a
                    // failing applySkin is printed and the callback returns normally.
                    ConcaveConfigBean.ConcaveSkinConfig skinConfig = JsonUtils2.fromJson(data.value, ConcaveConfigBean.ConcaveSkinConfig.class);
                    if(skinConfig != null){
                        SkinProvider skinProvider = (SkinProvider) InitManager.getInstance().getSkinProvider();
                        // A null parse result or a missing skin provider leaves the skin
                        // unchanged.
                        if(skinProvider != null){
                            skinProvider.applySkin(skinConfig.skin);
                        }
                    }
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }
        }
    }
}
