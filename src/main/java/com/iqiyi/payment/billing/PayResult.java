/*
 * Immutable billing outcome holding a status, a message and a data string, made only through its
 * builder; build fills an empty message from ParamStore by status code.
 */
package com.iqiyi.payment.billing;

import android.text.TextUtils;

import com.iqiyi.basepay.pay.PayManager;
import com.iqiyi.basepay.util.ParamStore;

public class PayResult {

    private final int status;

    private final String message;

    private final String data;

    public static PayResultBuilder newBuilder() {
        return new PayResultBuilder();
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    private PayResult(PayResultBuilder builder) {
        this.status = builder.status;
        this.message = builder.message;
        this.data = builder.data;
    }


    public static class PayResultBuilder {
        private int status;
        private String message;
        private String data;

        public PayResultBuilder() {

        }

        /**
         * Status 0 keeps no message, and nothing is looked up while PayManager has no app context.
         * Otherwise statuses 1, 2 and 8 each map to their own ParamStore key, status 7 maps to
         * none, and any other value, such as 3, maps to the shared fallback key.
         */
        private void resolveMessage() {
            if (status == 0) {
                return;
            } else {
                if (PayManager.getInstance().appContext == null) {
                    return;
                }
                switch (status) {
                    case 1:
                        message = ParamStore.getInstance().getParam("p_google_err4");
                        break;

                    case 2:
                        message = ParamStore.getInstance().getParam("p_google_err5");
                        break;

                    case 7:
                        break;

                    case 8:
                        message = ParamStore.getInstance().getParam("p_google_err6");
                        break;

                    default:
                        message = ParamStore.getInstance().getParam("p_google_err7");
                        break;

                }
            }
        }

        public PayResultBuilder setData(String data) {
            this.data = data;
            return this;
        }

        /**
         * Resolves a message only when none is set, then copies the builder's three fields into a
         * new result.
         */
        public PayResult build() {
            if (TextUtils.isEmpty(message)) {
                resolveMessage();
            }

            return new PayResult(this);
        }

    }

}
