/*
 * Serializable route step that forms a tree. Each step holds a target key, optional string extras,
 * a sub-step and a next step, and all of them can be changed through setters. getAsJson writes the
 * whole tree recursively as JSON-like text, using getMapAsJson for the extras.
 */
package com.iqiyi.acg.androidroutermap;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

public class RouterStep implements Serializable {
    private String mTarget;
    private Map<String, String> mExtras;
    private RouterStep mSubStep;
    private RouterStep mNextStep;

    /**
     * The shorter constructors delegate down to the four-argument one and leave the omitted parts
     * null.
     */
    public RouterStep(String mTarget) {
        this(mTarget, null);
    }

    public RouterStep(String mTarget, Map<String, String> mExtras) {
        this(mTarget, mExtras, null);
    }

    public RouterStep(String mTarget, Map<String, String> mExtras, RouterStep mSubStep) {
        this(mTarget, mExtras, mSubStep, null);
    }

    public RouterStep(String mTarget, Map<String, String> mExtras, RouterStep mSubStep, RouterStep mNextStep) {
        this.mTarget = mTarget;
        this.mExtras = mExtras;
        this.mSubStep = mSubStep;
        this.mNextStep = mNextStep;
    }

    /**
     * Builds the text by concatenation. Absent extras or steps appear as a bare null, while a null
     * target becomes the quoted text "null". For example, new RouterStep("x") gives
     * {"mTarget":"x","mExtra":null,"mNextStep":null,"mSubStep":null}.
     */
    public String getAsJson() {
        return "{" +
                "\"mTarget\":" +
                "\"" + mTarget + "\"" +
                "," +
                "\"mExtra\":" +
                getMapAsJson(mExtras) + "," +
                "\"mNextStep\":" +
                (getNextStep() == null ? null : getNextStep().getAsJson()) + "," +
                "\"mSubStep\":" +
                (getSubStep() == null ? null : getSubStep().getAsJson()) +
                "}";
    }

    public Map<String, String> getExtras() {
        return mExtras;
    }

    public String getMapAsJson(Map<String, String> map) {
        // A null map and an empty map both give null, which getAsJson then writes as null.
        if (map == null || map.size() <= 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        Set<Map.Entry<String, String>> entries = map.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            sb.append("\"");
            sb.append(entry.getKey());
            sb.append("\"");
            sb.append(":");
            sb.append("\"");
            sb.append(entry.getValue());
            sb.append("\"");
            sb.append(",");
        }
        // Removes the comma left after the last entry; the map is non-empty here, so that comma
        // exists. For {a=1, b=2} the result is {"a":"1","b":"2"}, in the map's iteration order.
        sb.delete(sb.length() - 1, sb.length());
        sb.append("}");
        return sb.toString();
    }

    public RouterStep getNextStep() {
        return mNextStep;
    }

    public RouterStep getSubStep() {
        return mSubStep;
    }

    public String getTarget() {
        return mTarget;
    }

    public void setExtras(Map<String, String> mExtras) {
        this.mExtras = mExtras;
    }

    public void setNextStep(RouterStep mNextStep) {
        this.mNextStep = mNextStep;
    }

    public void setSubStep(RouterStep mSubStep) {
        this.mSubStep = mSubStep;
    }

    public void setTarget(String mTarget) {
        this.mTarget = mTarget;
    }
}
