/*
 * Immutable description of a payment failure or outcome; only the nested Builder can create one,
 * because the constructor is private. Each static factory returns a Builder with errorType already
 * set to a PayStep value, and callers chain withX calls before build(). The constructor copies
 * every builder field, so reusing a builder after build() does not change errors already built.
 * nextError is the one mutable field outside the builder and is assigned directly on the instance.
 */
package com.iqiyi.payment.beans;

/**
 * Description: 错误信息封装
 */
public class PayError {

    private final String errorCode;    //不是返回给用户看的错误码
    private final String errorMsg;
    private final String reportInfo;   //上报图表的信息

    /**
     * Holds a PayStep constant, or 0 (PayStep.ENTER) when no type was set.
     */
    private final int errorType;         //错误发生在支付流程的哪一步

    private final boolean showToast;
    private final boolean finishActivity;

    /**
     * The Builder never sets this, so it is null until assigned after build().
     */
    public PayError nextError;  //用于异步回调的场景。记录当前错误后，执行回调，保存接着要业务逻辑，停止当前逻辑；再回调里继续处理nextError。

    /**
     * Leaves errorType at 0, the value of PayStep.ENTER, unless withErrorType is called later.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public static Builder confirmResultBuilder() {
        Builder builder = new Builder();
        return builder.withErrorType(PayStep.CONFIRM_RESULT);
    }

    public static Builder preparingBuilder() {
        Builder builder = new Builder();
        return builder.withErrorType(PayStep.PREPARE);
    }

    public static Builder getOrderBuilder() {
        Builder builder = new Builder();
        return builder.withErrorType(PayStep.INVOKE_THIRD_API_UNKNOWN_ERROR);
    }

    public static Builder thirdApiBuilder() {
        Builder builder = new Builder();
        return builder.withErrorType(PayStep.GET_ORDER);
    }

    public static Builder successBuilder() {
        Builder builder = new Builder();
        return builder.withErrorType(PayStep.SUCCESS);
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getErrorType() {
        return errorType;
    }

    public String getReportInfo() {
        return reportInfo;
    }

    public boolean isShowToast() {
        return showToast;
    }

    public boolean isFinishActivity() {
        return finishActivity;
    }

    public static class Builder {
        private String errorCode;
        private String errorMsg;
        private String reportInfo;
        private boolean showToast = true;   //默认展示toast
        private boolean finishActivity;
        private int errorType;

        public Builder withErrorCode(String code) {
            this.errorCode = code;
            return this;
        }

        public Builder withErrorMsg(String msg) {
            this.errorMsg = msg;
            return this;
        }

        public Builder withReportInfo(String reportInfo) {
            this.reportInfo = reportInfo;
            return this;
        }

        public Builder withShowToast(boolean showToast) {
            this.showToast = showToast;
            return this;
        }

        public Builder withFinishActivity(boolean finish) {
            this.finishActivity = finish;
            return this;
        }

        /**
         * PayStep has SOURCE retention, so the annotation is only a compile-time lint check; any
         * int is accepted at runtime.
         */
        public Builder withErrorType(@PayStep int type) {
            this.errorType = type;
            return this;
        }

        public PayError build() {
            return new PayError(this);
        }
    }

    /**
     * Prints code, message, report info and the toast flag; errorType, finishActivity and
     * nextError are left out.
     */
    @Override
    public String toString() {
        return new StringBuilder().append("errorCode : ").append(errorCode)
                .append("\n errorMsg : ").append(errorMsg)
                .append("\n reportInfo : ").append(reportInfo)
                .append("\n showToast : ").append(showToast).toString();
    }

    private PayError(Builder builder) {
        errorCode = builder.errorCode;
        errorMsg = builder.errorMsg;
        reportInfo = builder.reportInfo;
        errorType = builder.errorType;
        showToast = builder.showToast;
        finishActivity = builder.finishActivity;
    }
}
