/*
 * Holds an action as a type string and a data string, with setters and getters. equals and
 * hashCode both use exactly these two fields, so the type works as a map key or set element.
 */
package com.velreren.animation.layer.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Action implements Serializable {
    @SerializedName("type")
    private String type;
    @SerializedName("data")
    private String data;


    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }
        // Comparing exact runtime classes means a subclass instance never equals a plain Action,
        // even with the same fields.
        if (obj == null || Action.class != obj.getClass()) {
            return false;
        }

        Action action = (Action) obj;
        return (type != null ? type.equals(action.type) : action.type == null)
                && (data != null ? data.equals(action.data) : action.data == null);
    }

    public String getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    public int hashCode() {

        // A null field hashes as 0, matching equals, which treats two null fields as equal.
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    public void setData(String paramString) {
        data = paramString;
    }

    public void setType(String paramString) {
        type = paramString;
    }
}
