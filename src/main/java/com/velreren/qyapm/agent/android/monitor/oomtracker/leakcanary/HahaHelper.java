package com.velreren.qyapm.agent.android.monitor.oomtracker.leakcanary;

import com.squareup.haha.perflib.ClassInstance;
import com.squareup.haha.perflib.Field;
import com.velreren.qyapm.agent.android.monitor.oomtracker.parser.ClassObj;
import com.velreren.qyapm.agent.android.monitor.oomtracker.parser.Instance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Reads fields of the dump's instances: values that are objects come as the tracker's instances.
 */
public final class HahaHelper {

    private HahaHelper() {
    }

    /** The instance fields of an object (its class's first, then its superclasses'); empty for others. */
    public static List<ClassInstance.FieldValue> classInstanceValues(Instance instance) {
        return instance == null ? Collections.<ClassInstance.FieldValue>emptyList() : instance.getFieldValues();
    }

    /** The value of the first field so named, or null. */
    public static Object fieldValue(List<ClassInstance.FieldValue> values, String fieldName) {
        for (ClassInstance.FieldValue fieldValue : values) {
            if (fieldValue.getField().getName().equals(fieldName)) {
                return fieldValue.getValue();
            }
        }
        return null;
    }

    /** The name of a class, or of an instance's class with " instance", or the array's type. */
    static String describe(Instance instance) {
        if (instance instanceof ClassObj) {
            return ((ClassObj) instance).getClassName() + " class";
        }
        ClassObj classObj = instance.getClassObj();
        return classObj == null ? instance.toString() : classObj.getClassName();
    }

    /** Who holds a reference: "static" and the class for a class's static, else the object's class. */
    static String owner(Instance instance) {
        if (instance instanceof ClassObj) {
            return "static " + ((ClassObj) instance).getClassName();
        }
        return describe(instance);
    }

    /** The field (static field, or array index) of {@code parent} that holds {@code child}. */
    static String referenceName(Instance parent, Instance child) {
        if (parent instanceof ClassObj) {
            for (Map.Entry<Field, Object> entry : ((ClassObj) parent).getStaticValues().entrySet()) {
                if (entry.getValue() == child) {
                    return entry.getKey().getName();
                }
            }
        }
        Object[] elements = parent.getArrayValues();
        if (elements != null) {
            for (int i = 0; i < elements.length; i++) {
                if (elements[i] == child) {
                    return "[" + i + "]";
                }
            }
        }
        for (ClassInstance.FieldValue fieldValue : classInstanceValues(parent)) {
            if (fieldValue.getValue() == child) {
                return fieldValue.getField().getName();
            }
        }
        return "?";
    }
}
