package com.velreren.qyapm.agent.android.monitor.oomtracker.parser;

import com.squareup.haha.perflib.Field;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A class of the dump: itself an instance (its statics), and the instances made of it.
 */
public class ClassObj extends Instance {

    ClassObj(Snapshot snapshot, com.squareup.haha.perflib.ClassObj base) {
        super(snapshot, base);
    }

    public String getClassName() {
        return ((com.squareup.haha.perflib.ClassObj) mBase).getClassName();
    }

    /** The class's static fields, object values as the tracker's instances. */
    public Map<Field, Object> getStaticValues() {
        Map<Field, Object> result = new LinkedHashMap<Field, Object>();
        for (Map.Entry<Field, Object> entry : ((com.squareup.haha.perflib.ClassObj) mBase).getStaticFieldValues().entrySet()) {
            result.put(entry.getKey(), wrapValue(entry.getValue()));
        }
        return result;
    }

    public List<Instance> getInstancesList() {
        List<com.squareup.haha.perflib.Instance> instances = ((com.squareup.haha.perflib.ClassObj) mBase).getInstancesList();
        List<Instance> result = new ArrayList<Instance>(instances.size());
        for (com.squareup.haha.perflib.Instance instance : instances) {
            result.add(mSnapshot.wrap(instance));
        }
        return result;
    }
}
