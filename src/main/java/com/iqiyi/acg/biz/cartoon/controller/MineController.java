package com.iqiyi.acg.biz.cartoon.controller;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.runtime.baseutils.http.HttpCommonParams;
import com.iqiyi.acg.runtime.event.MineInfoEvent;
import com.iqiyi.dataloader.apis.ComicApi;
import com.iqiyi.dataloader.beans.MineInfoData;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The mine page's info (the energy station, task center, coupon and invite slogans) from the comic
 * server's mine views. Its answer goes out as MineInfoEvent 0 on the default EventBus, where the
 * mine page picks it up.
 */
public class MineController {
    private static volatile MineController instance;

    private final ComicApi api = ApiFactory.createService(ComicApi.class, ApiConfig.getComicBaseUrl());

    private MineController() {
    }

    public static MineController getInstance() {
        if (instance == null) {
            synchronized (MineController.class) {
                if (instance == null) {
                    instance = new MineController();
                }
            }
        }
        return instance;
    }

    public void fetchMineInfo() {
        api.getMineInfo(HttpCommonParams.getCommonParams()).enqueue(new Callback<MineInfoData>() {
            // Listeners always receive a MineInfoEvent with type 0, on success or failure, so they
            // never have to handle a missing event or a null payload.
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
        });
    }
}
