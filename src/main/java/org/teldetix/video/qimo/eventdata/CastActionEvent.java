/*
 * A plain cast event, not Parcelable. It holds a caller package, a hash code and an action id,
 * plus payload set by the chosen constructor: one of a Qimo, boolean, String or int, or the Qimo,
 * boolean and String together. Payload fields a constructor does not set keep their defaults of
 * null, false or 0. A receiver must therefore read the getter that matches the action id. There
 * are no setters, so the payload is fixed once built.
 */
package org.teldetix.video.qimo.eventdata;

import androidx.annotation.Keep;

import hessian.Qimo;

@Keep
public class CastActionEvent {

    private String mCallerPackageName;
    /**
     * Every constructor sets the hash code and action id, so these 0 initializers are always
     * overwritten.
     */
    private int mHashCode = 0;
    private int mActionId = 0;
    private Qimo mQimoData;
    private boolean mBooleanData;
    private String mStringData;
    private int mIntData;

    public CastActionEvent(String targetPackageName, int hashCode, int actionId) {
        mCallerPackageName = targetPackageName;
        mHashCode = hashCode;
        mActionId = actionId;
    }

    public int getActionId(){
        return mActionId;
    }

    public boolean getBooleanData(){
        return mBooleanData;
    }

    public String getCallerPackageName() {
        return mCallerPackageName;
    }

    public int getHashCode(){
        return mHashCode;
    }

    public int getIntData(){
        return mIntData;
    }

    public Qimo getQimoData(){
        return mQimoData;
    }

    public String getStringData(){
        return mStringData;
    }

    /**
     * Only the Qimo payload is set. The boolean stays false, the String null and the int 0.
     */
    public CastActionEvent(String targetPackageName, int hashCode, int actionId, Qimo qimoData) {
        mCallerPackageName = targetPackageName;
        mHashCode = hashCode;
        mActionId = actionId;
        mQimoData = qimoData;
    }

    public CastActionEvent(String targetPackageName, int hashCode, int actionId, boolean boolData) {
        mCallerPackageName = targetPackageName;
        mHashCode = hashCode;
        mActionId = actionId;
        mBooleanData = boolData;
    }

    public CastActionEvent(String targetPackageName, int hashCode, int actionId, String stringData) {
        mCallerPackageName = targetPackageName;
        mHashCode = hashCode;
        mActionId = actionId;
        mStringData = stringData;
    }

    /**
     * Overloads are picked by the argument's static type: a char or Integer goes here and a
     * Boolean to the boolean one. A literal null fourth argument matches both the Qimo and String
     * constructors and fails to compile.
     */
    public CastActionEvent(String targetPackageName, int hashCode, int actionId, int intData) {
        mCallerPackageName = targetPackageName;
        mHashCode = hashCode;
        mActionId = actionId;
        mIntData = intData;
    }

    /**
     * Sets the Qimo, boolean and String payloads together. The int payload stays 0.
     */
    public CastActionEvent(String targetPackageName, int hashCode, int actionId, Qimo qimoData, boolean boolData, String stringData) {
        mCallerPackageName = targetPackageName;
        mHashCode = hashCode;
        mActionId = actionId;
        mQimoData = qimoData;
        mBooleanData = boolData;
        mStringData = stringData;
    }
}
