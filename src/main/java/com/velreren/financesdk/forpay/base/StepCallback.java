package com.velreren.financesdk.forpay.base;

import android.os.Bundle;

/**
 * Handler of one step of a pay flow, registered with PayStepManager (per Activity or globally)
 * and called with the step's parameters when the step is dispatched.
 */
public interface StepCallback
{
    void onStep(Bundle params);
}
