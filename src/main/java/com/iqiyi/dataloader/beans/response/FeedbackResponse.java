/*
 * Response holding a string code, a message and a nested feedback id.
 */
package com.iqiyi.dataloader.beans.response;

public class FeedbackResponse {

    public String code;
    public ResultData data;
    public String msg;

    public static final String RESULT_CODE_SUCCEED = "20001";

    class ResultData {
        String feedbackId;
    }
}
