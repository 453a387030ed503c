/*
 * Holds a parsed grading configuration: allow, block and level lists, a string-to-string data map,
 * a project and a list of details. Every typed value reader goes through getValue, which looks the
 * key up in the data map, then converts the string and falls back to a default when nothing is
 * found. resultKey builds a string from the project's branch and revision plus each detail's code
 * and value. compareTo orders configurations by that string.
 */
package com.iqiyi.device.grading.network.resp;

import androidx.annotation.Keep;

import com.iqiyi.device.grading.log.GradingLogger;
import com.iqiyi.device.grading.config.IGConfig;
import com.iqiyi.device.grading.util.ConfigValues;

import java.util.List;
import java.util.Map;

@Keep
public final class GConfig implements IGConfig
{
    private static final String TAG = "DeviceGrading";
    private List<String> allow;
    private List<String> block;
    private Map<String, String> data;
    private List<Details> details;
    private List<String> levels;
    private Project project;
    
    /**
     * Returns null when the map is null, the key is null or the key is absent; a key mapped to
     * null also yields null.
     */
    private String getValue(final String s) {
        if (this.data != null && s != null && this.data.containsKey(s)) {
            return this.data.get(s);
        }
        return null;
    }
    
    public List<String> getAllow() {
        return this.allow;
    }
    
    public List<String> getBlock() {
        return this.block;
    }
    
    public Map<String, String> getData() {
        return this.data;
    }
    
    public List<Details> getDetails() {
        return this.details;
    }
    
    public List<String> getLevels() {
        return this.levels;
    }
    
    public Project getProject() {
        return this.project;
    }
    
    /**
     * For example, branch "b", revision 3 and details [x=1, y=2] give "b.3[x=1,y=2]"; with no
     * project the key is the empty string.
     */
    @Override
    public String resultKey() {
        final StringBuilder sb = new StringBuilder();
        if (this.project != null) {
            sb.append(this.project.getBranchId());
            sb.append(".");
            sb.append(this.project.getRevision());
            sb.append("[");
            if (this.details != null) {
                // A comma follows every index but the last, and null entries in the list are
                // skipped.
                for (int size = this.details.size(), i = 0; i < size; ++i) {
                    final Details details = this.details.get(i);
                    if (details != null) {
                        sb.append(details.getCode());
                        sb.append("=");
                        sb.append(details.getValue());
                        if (i < size - 1) {
                            sb.append(",");
                        }
                    }
                }
            }
            sb.append("]");
        }
        final String string = sb.toString();
        GradingLogger.d("DeviceGrading", "GConfig#resultKey = " + string);
        return string;
    }
    
    public void setAllow(final List<String> allow) {
        this.allow = allow;
    }
    
    public void setBlock(final List<String> block) {
        this.block = block;
    }
    
    public void setData(final Map<String, String> data) {
        this.data = data;
    }
    
    public void setDetails(final List<Details> details) {
        this.details = details;
    }
    
    public void setLevels(final List<String> levels) {
        this.levels = levels;
    }
    
    public void setProject(final Project project) {
        this.project = project;
    }
    
    @Override
    public String toString() {
        return "GConfig{project=" + this.project + ", levels=" + this.levels + ", allow=" + this.allow + ", block=" + this.block + ", data=" + this.data + ", details=" + this.details + '}';
    }
    
    @Override
    public String value(final String s) {
        return this.getValue(s);
    }
    
    @Override
    public String value(final String s, final String s2) {
        // Falls back to the given default only when no value is found; any non-null stored string,
        // even an empty one, is returned as is.
        final String value = this.getValue(s);
        if (value != null) {
            return value;
        }
        return s2;
    }
    
    @Override
    public boolean valueBool(final String s) {
        // Only the exact lowercase string "true" counts as true; "True", "1" or a missing key all
        // give false.
        return "true".equals(this.getValue(s));
    }
    
    @Override
    public boolean valueBool(final String s, final boolean b) {
        // A present value that is not exactly "true" returns false rather than the default b.
        final String value = this.getValue(s);
        if (value != null) {
            return "true".equals(value);
        }
        return b;
    }
    
    @Override
    public float valueFloat(final String s) {
        // Conversion is delegated to ConfigValues.toFloat, with 0.0f passed as the fallback.
        return ConfigValues.toFloat(this.getValue(s), 0.0f);
    }
    
    @Override
    public float valueFloat(final String s, final float n) {
        return ConfigValues.toFloat(this.getValue(s), n);
    }
    
    @Override
    public int valueInt(final String s) {
        // Conversion is delegated to ConfigValues.toInt, with 0 passed as the fallback.
        return ConfigValues.toInt(this.getValue(s), 0);
    }
    
    @Override
    public int valueInt(final String s, final int n) {
        return ConfigValues.toInt(this.getValue(s), n);
    }
    
    /**
     * Any config sorts after null, which returns 1; otherwise configs are ordered by comparing
     * their resultKey strings, and equal keys compare as 0.
     */
    @Override
    public int compareTo(final IGConfig gConfig) {
        if (gConfig != null) {
            return this.resultKey().compareTo(gConfig.resultKey());
        }
        return 1;
    }
}
