/*
 * Response to a request that changes a comic's auto-buy setting: the result code, the comic id and
 * the new isAutoBuy value as an int, kept in private fields with plain getters and setters.
 */
package com.iqiyi.dataloader.beans;

/**
 * desc   : 自动购买修改成功与否接口响应类
 */
public class AutoBuyChangeResultBean {

    private String code;
    private String comicId;
    private int    isAutoBuy;

    public String getCode() {
        return code;
    }

    public String getComicId() {
        return comicId;
    }

    /**
     * Stored as an int, not a boolean, so callers compare it against the server's numbers.
     */
    public int getIsAutoBuy() {
        return isAutoBuy;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    public void setIsAutoBuy(int isAutoBuy) {
        this.isAutoBuy = isAutoBuy;
    }
}
