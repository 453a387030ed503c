package com.iqiyi.acg.biz.cartoon.controller;

import com.iqiyi.dataloader.beans.MineInfoData;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.iqiyi.acg.runtime.event.MineInfoEvent;

/**
 * Listeners always receive a MineInfoEvent with type 0, on success or failure, so they never have
 * to handle a missing event or a null payload.
 */
class MineController$1 implements Callback<MineInfoData> {
    final MineController this$0;

    MineController$1(MineController this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onFailure(Call<MineInfoData> call, Throwable throwable) {
        // A network failure posts an empty MineInfoData rather than nothing.
        EventBus.getDefault().post(new MineInfoEvent(0, new MineInfoData()));
    }

    @Override
    public void onResponse(Call<MineInfoData> call, Response<MineInfoData> response) {
        if (response.body() == null) {
            EventBus.getDefault().post(new MineInfoEvent(0, new MineInfoData()));
        } else {
            EventBus.getDefault().post(new MineInfoEvent(0, response.body()));
        }
    }
}
