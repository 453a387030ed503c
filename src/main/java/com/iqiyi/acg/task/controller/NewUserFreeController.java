/*
 * Singleton that fetches a new user's free-period data from the task API, caches it, and reports
 * it back. Each of the two public Observables runs a blocking request on whatever thread
 * subscribes. Each checks for the "A00000" code and non-null data before emitting.
 * queryNewUserFreeDayObservable only fetches, and it accepts days from 1 to 31.
 * getNewUserFreeObservable fetches from a different endpoint, requires isNew, and then chains into
 * reportNewUserFreeDays. That last step emits whether the report succeeded. The getters read the
 * bean cached by whichever request last passed validation.
 */
package com.iqiyi.acg.task.controller;

import android.text.TextUtils;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.task.api.TaskApi;
import com.iqiyi.acg.task.utils.TaskCommonUtils;
import com.iqiyi.dataloader.beans.CartoonServerBean;
import com.iqiyi.dataloader.beans.task.NewUserFreeBean;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.Map;

import retrofit2.Response;

public enum NewUserFreeController {
    INSTANCE;

    /**
     * The service is created once, when the enum constant is initialised.
     */
    private TaskApi apiUserGrow = ApiFactory.createService(TaskApi.class, ApiConfig.getBaseUrl());

    /**
     * Both observables write this field, and the getters read it. It stays null until a response
     * passes validation.
     */
    private NewUserFreeBean mNewUserFreeBean;

    /**
     * 获取新用户免疫期
     */
    public Observable<NewUserFreeBean> queryNewUserFreeDayObservable = Observable.create((ObservableOnSubscribe<NewUserFreeBean>) emitter -> {
        Map<String, String> header = TaskCommonUtils.buildCommonParams();
        Response<CartoonServerBean<NewUserFreeBean>> response = null;
        try{
            // A network exception is logged, and response stays null, which sends the flow into
            // the error branch.
            response = apiUserGrow.queryNewUserFreeDay(header).execute();
        }catch (Exception e){
            AcgLog.logException(e);
        }

        // A response with days 0 or days 32 fails this check and ends in onError, and the cache is
        // left unchanged.
        if(response != null && response.isSuccessful() && response.body() != null
                && TextUtils.equals("A00000", response.body().code) && response.body().data != null
                && response.body().data.days >= 1 && response.body().data.days <= 31){
            mNewUserFreeBean = response.body().data;
            emitter.onNext(mNewUserFreeBean);
        }else{
            emitter.onError(new Throwable());
        }
        // After onError, an RxJava 2 emitter ignores this onComplete, so subscribers see only one
        // terminal event.
        emitter.onComplete();
    });

    /**
     * 获取以及上报新用户免疫期
     */
    public Observable<Boolean> getNewUserFreeObservable = Observable.create((ObservableOnSubscribe<NewUserFreeBean>) emitter -> {
            Map<String, String> header = TaskCommonUtils.buildCommonParams();
            Response<CartoonServerBean<NewUserFreeBean>> response = null;
            try{
                response = apiUserGrow.getNewUserFree(header).execute();
            }catch (Exception e){
                AcgLog.logException(e);
            }

            if(response != null && response.isSuccessful() && response.body() != null
                    && TextUtils.equals("A00000", response.body().code) && response.body().data != null
                    && response.body().data.days >= 1){

                // The bean is cached before the isNew check, so for a user who is not new,
                // isUserNew() still returns false afterwards.
                mNewUserFreeBean = response.body().data;

                if(mNewUserFreeBean.isNew){
                    emitter.onNext(mNewUserFreeBean);
                }else{
                    emitter.onError(new Throwable("not a newer"));
                }
            }else{
                emitter.onError(new Throwable());
            }
            emitter.onComplete();
        }).flatMap(new Function<NewUserFreeBean, ObservableSource<Boolean>>() {
        @Override
        public ObservableSource<Boolean> apply(NewUserFreeBean newUserFreeBean) throws Exception {
            // This runs only for a new user's bean, and it replaces that bean with the report's
            // Boolean result.
            return reportNewUserFreeDays(newUserFreeBean.days);
        }
    });

    private Observable<Boolean> reportNewUserFreeDays(int days){
        return Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                Map<String, String> header = TaskCommonUtils.buildCommonParams();
                // The day count is sent as a string parameter; for example, 7 becomes "7".
                header.put("days", String.valueOf(days));

                Response<CartoonServerBean> response = null;
                try{
                    response = apiUserGrow.reportNewUserFreeDays(header).execute();
                }catch (Exception e){
                    AcgLog.logException(e);
                }

                if(response != null && response.isSuccessful() && response.body() != null){
                    // A reply that arrives with any code other than "A00000" emits false rather
                    // than an error. Only a missing or failed response errors.
                    emitter.onNext(TextUtils.equals("A00000", response.body().code));
                }else{
                    emitter.onError(new Throwable());
                }
                emitter.onComplete();
            });
    }

    public int getNewUserFreeDay(){
        // Before any successful fetch this returns 0, and isUserNew returns false.
        return mNewUserFreeBean == null ? 0 : mNewUserFreeBean.days;
    }

    public boolean isUserNew(){
        return mNewUserFreeBean == null ? false : mNewUserFreeBean.isNew;
    }

}
