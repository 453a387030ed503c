/*
 * Process-wide singleton that files every added event into a list keyed by its sigt, creating the
 * list on first use. addEvent is synchronized, so concurrent adds do not corrupt the map. Events
 * are only added here; this class neither removes nor reads them. The event passed in must be
 * non-null.
 */
package com.iqiyi.video.qyplayersdk.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EventManager {

	private static EventManager INSTANCE = new EventManager();
	private Map<String, ArrayList<BaseEvent>> eventsByType;
	
	private EventManager() {
		eventsByType = new HashMap<String, ArrayList<BaseEvent>>();
	}
	
	public static EventManager getInstance() {
		return INSTANCE;
	}
	
	public synchronized void addEvent(BaseEvent event) {
		
		if(eventsByType.containsKey(event.sigt)) {
			eventsByType.get(event.sigt).add(event);
		} else {
			
			ArrayList<BaseEvent> events = new ArrayList<BaseEvent>();
			events.add(event);
			eventsByType.put(event.sigt, events);
		}
	}
}
