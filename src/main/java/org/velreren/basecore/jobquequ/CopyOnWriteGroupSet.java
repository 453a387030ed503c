/*
 * Keeps a sorted set of group names under one lock and hands out a cached list copy that is
 * rebuilt only after a real change.
 */
package org.velreren.basecore.jobquequ;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeSet;

public class CopyOnWriteGroupSet {
	private final TreeSet<String> internalSet = new TreeSet<String>();
	/**
	 * Null means stale; every caller gets the same list until the next change.
	 */
	private ArrayList<String> publicClone;

	public synchronized void add(String e) {
		if (internalSet.add(e)) {
			publicClone = null;
		}
	}

	public synchronized void clear() {
		internalSet.clear();
		publicClone = null;
	}

	public synchronized Collection<String> getSafe() {
		if (publicClone == null) {
			publicClone = new ArrayList<String>(internalSet);
		}
		return publicClone;
	}

	public synchronized void remove(String e) {
		if (internalSet.remove(e)) {
			publicClone = null;
		}
	}
}
