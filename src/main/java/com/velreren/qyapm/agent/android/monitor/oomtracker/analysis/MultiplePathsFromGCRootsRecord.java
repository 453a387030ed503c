/*
 * Groups retained instances by the next instance on their path toward a GC root, and sums their
 * retained sizes and counts per group. init builds the first level from a list. nextLevel can be
 * applied repeatedly to fold records one more hop toward the roots, merging those that share the
 * same next hop. In nextLevel, a record whose node has no next hop is dropped, and the returned
 * array order follows HashMap iteration.
 */
package com.velreren.qyapm.agent.android.monitor.oomtracker.analysis;

import com.velreren.qyapm.agent.android.monitor.oomtracker.parser.Instance;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiplePathsFromGCRootsRecord {
    public Instance nodeInstance;

    /**
     * Hops from the grouped instances: 1 when built by init, and the first merged record's level
     * plus one when built by nextLevel.
     */
    private int level = -1;

    private long mRetainedSizes = 0;
    private int count = 0;

    public MultiplePathsFromGCRootsRecord(Instance instance, int level) {
        nodeInstance = instance;
        this.level = level;
    }

    private void addInstance(Instance instance) {
        mRetainedSizes += instance.getRetainedSize();
        count++;
    }

    public static Comparator<MultiplePathsFromGCRootsRecord> getComparatorByNumberOfReferencedObjects() {
        return new Comparator<MultiplePathsFromGCRootsRecord>() {
            @Override
            public int compare(MultiplePathsFromGCRootsRecord record1, MultiplePathsFromGCRootsRecord record2) {
                // Sorts by summed retained size, largest first, and count is not consulted; for
                // example, sums of 100 and 40 put the 100 record first.
                if (record1.mRetainedSizes < record2.mRetainedSizes) {
                    return 1;
                } else if (record1.mRetainedSizes > record2.mRetainedSizes) {
                    return -1;
                } else {
                    return 0;
                }
            }
        };
    }


    public static MultiplePathsFromGCRootsRecord[] init(List<Instance> retainedInstanceList) {
        Map<Instance, MultiplePathsFromGCRootsRecord> recordMap = new HashMap<>();
        for (Instance retainedInstance : retainedInstanceList) {
            Instance gcRootInstance = retainedInstance.getNextInstanceToGcRoot();
            if (gcRootInstance != null) {
                MultiplePathsFromGCRootsRecord record = recordMap.get(gcRootInstance);
                if (record == null) {
                    record = new MultiplePathsFromGCRootsRecord(gcRootInstance, 1);
                    recordMap.put(gcRootInstance, record);
                }
                // Each retained instance adds its own retained size and one to the count of its
                // next-hop group.
                record.addInstance(retainedInstance);
            }
        }
        return recordMap.values().toArray(new MultiplePathsFromGCRootsRecord[0]);
    }

    /**
     * 合并另一条记录的大小和数量
     */
    private void mergeRecord(MultiplePathsFromGCRootsRecord record) {
        this.mRetainedSizes += record.getRetainedSizes();
        count += record.count;
    }

    public long getRetainedSizes() {
        return mRetainedSizes;
    }

    public static MultiplePathsFromGCRootsRecord[] nextLevel(MultiplePathsFromGCRootsRecord[] records) {
        Map<Instance, MultiplePathsFromGCRootsRecord> recordMap = new HashMap<>();
        for (MultiplePathsFromGCRootsRecord oriRecord : records) {
            Instance toGcRootInstance = oriRecord.nodeInstance.mNextInstanceToGcRoot;
            if (toGcRootInstance == null) {
                continue;
            }
            MultiplePathsFromGCRootsRecord record = recordMap.get(toGcRootInstance);
            if (record == null) {
                record = new MultiplePathsFromGCRootsRecord(toGcRootInstance, oriRecord.level + 1);
                recordMap.put(toGcRootInstance, record);
            }
            // Merging carries totals upward: records with 30 and 50 that share a next hop yield
            // one record of 80, whose count is the sum of theirs.
            record.mergeRecord(oriRecord);
        }
        return recordMap.values().toArray(new MultiplePathsFromGCRootsRecord[0]);
    }

}
