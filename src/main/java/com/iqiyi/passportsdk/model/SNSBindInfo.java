package com.iqiyi.passportsdk.model;

import java.io.Serializable;

/**
 * The serialVersionUID is fixed so stored or sent copies still deserialize after compatible
 * changes to the class. Renaming or removing fields can still break older data.
 */
public class SNSBindInfo implements Serializable {

    private static final long serialVersionUID = -6632686273932716798L;
    private String oUname;
    private String mAtoken;
    private String mOuid;
    private String mExpire;
    private int mSnstype;


    /**
     * @return the uname
     */
    public String getUname() {
        return oUname;
    }

    /**
     * @return the atoken
     */
    public String getAtoken() {
        return mAtoken;
    }

    /**
     * @return the ouid
     */
    public String getOuid() {
        return mOuid;
    }

    /**
     * @return the expire
     */
    public String getExpire() {
        return mExpire;
    }

    /**
     * @return the snstype
     */
    public int getSnstype() {
        return mSnstype;
    }


    /**
     * @param uname the uname to set
     */
    public void setUname(String uname) {
        this.oUname = uname;
    }

    /**
     * @param atoken the atoken to set
     */
    public void setAtoken(String atoken) {
        this.mAtoken = atoken;
    }

    /**
     * @param ouid the ouid to set
     */
    public void setOuid(String ouid) {
        this.mOuid = ouid;
    }

    /**
     * @param expire the expire to set
     */
    public void setExpire(String expire) {
        this.mExpire = expire;
    }

    /**
     * @param snstype the snstype to set
     */
    public void setSnstype(int snstype) {
        this.mSnstype = snstype;
    }

}
