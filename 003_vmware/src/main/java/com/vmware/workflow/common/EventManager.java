/*
 * Keeps a static, insertion-ordered log of event handling episodes called atoms. Each atom holds
 * an id, the event's node spec uuid, start and end times, an open flag and a final status. Events
 * get an atom through CREATE or GET_OR_CREATE, and UPDATE closes it with a status when
 * Event.setStatus runs. CHECK_ATOM and the FIND helpers let callers ask whether an event has
 * reached a status.
 */
package com.vmware.workflow.common;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventManager {

	private static final Logger logger = LoggerFactory.getLogger(EventManager.class);

	private static final class EventAtom {
		
		Long id;
		/**
		 * Counter shared by all atoms: ids start at 0 and grow by one per atom.
		 */
		static Long EVENT_ID = 0L;
		Long startTime;
		Long endTime = null;
		Boolean isOpen = true;
		String uuid;
		Event.EventStatus status = null;
		
		public EventAtom() {
			this.id = EVENT_ID++;
			this.setStartTime(new Date().getTime());
		}
		
		public Long getId() {
			return id;
		}

		public void setId(Long id) {
			this.id = id;
		}

		public Long getStartTime() {
			return startTime;
		}

		public void setStartTime(Long startTime) {
			this.startTime = startTime;
		}

		public Long getEndTime() {
			return endTime;
		}

		public void setEndTime(Long endTime) {
			this.endTime = endTime;
		}

		public Boolean getIsOpen() {
			return isOpen;
		}

		public void setIsOpen(Boolean isOpen) {
			this.isOpen = isOpen;
		}

		public String getUuid() {
			return uuid;
		}

		public void setUuid(String uuid) {
			this.uuid = uuid;
		}
		
		public Event.EventStatus getStatus() {
			return status;
		}

		public void setStatus(Event.EventStatus status) {
			this.status = status;
		}

		public String toJsonString() {
			return "{" +
					"\"id\":\"" + id + '\"' +
					",\n \"startTime\":\"" + startTime + '\"' +
					",\n \"endTime\":\"" + endTime + '\"' +
					",\n \"isOpen\":\"" + isOpen + '\"' +
					",\n \"uuid\":\"" + uuid + '\"' +
					",\n \"status\":\"" + status + '\"' +
					'\n' + '}';
		}
	}
	
	/**
	 * Insertion order equals id order, and FIND_LAST_ATOM relies on this to return the newest
	 * match; no shown code removes entries.
	 */
	static Map<Long, EventAtom> ATOMS = new LinkedHashMap<Long, EventAtom>();
	
	/**
	 * Returns false for a null id and true for an id with no atom. Otherwise it returns true only
	 * once the atom is closed, and, if the atom has a status, only when that status equals
	 * estatus. E.g. an atom closed with SET gives true for SET and false for COMPLETED.
	 */
	public static boolean CHECK_ATOM(Long eid, Event.EventStatus estatus) {
		if(null == eid) {
			logger.warn("eid is null");
			return false;
		}
		
		EventAtom atom = ATOMS.get(eid);
		
		if(null == atom) {
			logger.warn("eid = " + eid + " but the according atom is null");
			return true;
		} else {
			if(null != atom.status) {
				return estatus == atom.status && !atom.getIsOpen();
			} 
			// UPDATE closes an atom and sets its status together, so a closed atom without status
			// is not expected here.
			boolean isClosed = !atom.getIsOpen();
			if(isClosed) {
				logger.error("THIS LOG MUSTN'T BE MET. CHECK THE FLOW.");
			}
			return isClosed;
		}
	}

	/**
	 * Scans in insertion order and returns the last, newest atom whose uuid matches, or null if
	 * none does.
	 */
	public static Long FIND_LAST_ATOM(Event ev) {
		Set<Map.Entry<Long, EventAtom>> es = ATOMS.entrySet();
		Long last = null;
		for(Map.Entry<Long, EventAtom> e : es) {
			EventAtom val = e.getValue();
			if(null == val) {
				continue;
			}
			String uuid = val.getUuid();
			if(null != uuid && uuid.equals(ev.getNodeSpecUuid())) {
				EventAtom value = e.getValue();
				if(null == value) {
					continue;
				} else {
					last = e.getKey();
				}
			}
		}
		return last;
	}

	public static Long FIND_LAST_OPEN_ATOM(Event ev) {
		// Only that last match is checked, so an older open atom for the same event is not found.
		Long la = FIND_LAST_ATOM(ev);
		// A null la finds no atom here, so no match also returns null.
		EventAtom ea = ATOMS.get(la);
		return null != ea && ea.getIsOpen() ? la : null;
	}
	
	/**
	 * Also stores the new id on the event, so later GET_OR_CREATE calls reuse it while it stays
	 * open.
	 */
	public static Long CREATE(Event ev) {
		EventAtom ea = new EventAtom();
		ea.setUuid(ev.getNodeSpecUuid());
		Long id = ea.getId();
		ATOMS.put(id, ea);
		ev.setHandlingEventId(id);
		return id;
	}
	
	/**
	 * Any call on a known id closes the atom and overwrites an earlier status and end time;
	 * unknown ids are ignored.
	 */
	public static void UPDATE(Long eid, Event.EventStatus estatus) {
		if(null == eid) {
			return;
		}
		EventAtom e = ATOMS.get(eid);
		if(null != e) {
			e.setIsOpen(false);
			e.setStatus(estatus);
			e.setEndTime(new Date().getTime());
		} 
	}
	
	/*
	 * Reuses the event's handling atom while it is open, otherwise creates a new one.
	 */
	public static Long GET_OR_CREATE(String uuid) {
		// Returns null when uuid is null or the object found is not an Event; a closed or missing
		// atom is replaced by a new one.
		if(null == uuid) {
			return null;
		}
		AbstractBase aevent = Event.getObjectByUuid(uuid);
		if(null != aevent && aevent instanceof Event) {
			Event e = (Event)aevent;
			Long ehid = e.getHandlingEventId();
			if(null == ehid) {
				return CREATE(e);
			} else {
				EventAtom ea = ATOMS.get(ehid);
				if(null != ea && ea.getIsOpen()) {
					return ea.getId();
				} else {
					return CREATE(e);
				}
			}
		} 
		return null;
	}
	
}
