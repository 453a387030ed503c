/*
 * Process-wide registry that routes numbered flow steps either to global handlers or to callbacks
 * registered per Activity, and ends the whole flow. getInstance builds one instance lazily, and
 * its constructor registers the two global steps: 9 reports success with the stored step data, and
 * 10 reports cancellation. Activities must be added with addActivity to be finished when a global
 * step ends the flow, and removed with removeActivity, which also drops their callbacks.
 * dispatchStep checks the global range first, so a step of 9 or more never reaches a per-Activity
 * callback.
 */
package com.velreren.financesdk.forpay.base;

import android.app.Activity;
import android.os.Bundle;

import com.velreren.financesdk.forpay.bankcard.BankCardConfig;
import com.velreren.financesdk.forpay.util.NetworkUtils2;
import com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayStepManager
{
    //单例对象
    private static volatile PayStepManager instance = null;
    //存储业务步骤callback
    private Map<Activity, Map<Integer, StepCallback>> activityStepCallbacks;
    //存储全局步骤callback
    private Map<Integer, StepCallback> stepHandlers = new HashMap<>();
    //存储流程结束时候返回给上游的业务数据
    private String stepData = "";
    //存储在使用Activity
    private List<Activity> activities = new ArrayList<>();

    private PayStepManager()
    {
        registerSuccessStep();
        registerCancelStep();
    }

    public static PayStepManager getInstance()
    {
        if (instance == null)
        {
            synchronized (PayStepManager.class)
            {
                if (instance == null)
                {
                    instance = new PayStepManager();
                }
            }
        }
        return instance;
    }

    /**
     * 全局取消步骤，业务回调
     */
    private void registerCancelStep()
    {
        // Cancellation reports code -199 with empty data.
        stepHandlers.put(10, new StepCallback()
        {
            @Override
            public void onStep(Bundle params)
            {
                finishWithResult(-199, "");
            }
        });
    }

    /**
     * 全局成功步骤，业务回调
     */
    private void registerSuccessStep()
    {
        stepHandlers.put(9, new StepCallback()
        {
            @Override
            public void onStep(Bundle params)
            {
                finishWithResult(1, getInstance().getStepData());
            }
        });
    }

    /**
     * Clears the Activity's callbacks and removes its entry from activityStepCallbacks.
     */
    public void removeActivity(Activity activity)
    {
        // For an Activity that is not in the list, nothing is removed.
        if (activities.contains(activity) && activityStepCallbacks != null)
        {
            Map<Integer, StepCallback> stepCallbackMap = activityStepCallbacks.remove(activity);
            if (stepCallbackMap != null)
            {
                stepCallbackMap.clear();
            }
        }
        activities.remove(activity);
    }


    public void addActivity(Activity activity)
    {
        activities.add(activity);
    }

    /**
     * 注册业务步骤的回调
     */
    public void registerStepCallback(Activity activity, @Step int step, StepCallback callback)
    {
        if (activityStepCallbacks == null)
        {
            activityStepCallbacks = new HashMap<>();
        }

        if (activityStepCallbacks.get(activity) == null)
        {
            activityStepCallbacks.put(activity, new HashMap<Integer, StepCallback>());
        }
        Map<Integer, StepCallback> stepCallbacks = activityStepCallbacks.get(activity);
        // The first callback registered for a step wins; later registrations for the same Activity
        // and step are ignored.
        if (!stepCallbacks.containsKey(step))
        {
            stepCallbacks.put(step, callback);
        }
    }

    private void finishAllActivities()
    {
        // Finishes from the most recently added Activity back to the first, then empties the list.
        for (int i = activities.size() - 1; i >= 0; i--)
        {
            activities.get(i).finish();
        }
        activities.clear();
    }


    /**
     * Example: step 9 goes to the global success handler whatever Activity is passed. Step 11 is
     * also global but has no handler, so it is dropped. A step below 9 with no callback for that
     * Activity is dropped as well.
     */
    public void dispatchStep(Activity activity, @Step int step, Bundle params)
    {
        if (isGlobalStep(step))
        {
            dispatchGlobalStep(step, params);
            return;
        }
        if (activityStepCallbacks == null)
        {
            return;
        }

        Map<Integer, StepCallback> stepHandlers = activityStepCallbacks.get(activity);
        if (stepHandlers == null)
        {
            return;
        }

        StepCallback handler = stepHandlers.get(step);
        if (handler == null)
        {
            return;
        }

        handler.onStep(params);
    }

    private void dispatchGlobalStep(@Step int step, Bundle params)
    {
        StepCallback handler = stepHandlers.get(step);
        if (handler == null)
        {
            return;
        }
        handler.onStep(params);
    }


    public String getStepData()
    {
        return stepData;
    }

    public void setStepData(String stepData)
    {
        this.stepData = NetworkUtils2.normalize(stepData);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Step
    {
    }

    //返回上游
    private void finishWithResult(int code, String data)
    {
        // Dismisses the password keyboard before notifying upstream and finishing the screens.
        PasswordKeyboard.dismiss();
        BankCardConfig.notifyResult(code, data);
        finishAllActivities();
    }

    /**
     * 是否是全局步骤
     */
    private boolean isGlobalStep(@Step int step)
    {
        // Any step from 9 upward counts as global, not only the two registered ones.
        return step >= 9;
    }


}
