/*
 * Keeps a registry from topic names to sets of observers and passes each published update to every
 * observer of that topic. A read-write lock guards the map. Adding and removing observers take the
 * write lock. Notifying takes the read lock, so several notifications can run at the same time. A
 * failing observer is logged and does not stop delivery to the others.
 */
package com.vmware.vcops.platform.services.observer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ObserverService {

	private Map<String, Set<Observer>> topics;
	private ReentrantReadWriteLock lock;

	private static Logger logger = LoggerFactory.getLogger(ObserverService.class);

	public ObserverService() {
		topics = new HashMap<String, Set<Observer>>();
		lock = new ReentrantReadWriteLock();
	}

	public void addObserver(String topic, Observer observer) {
		if (topic == null || topic.isEmpty() || observer == null) {
			throw new IllegalArgumentException();
		}
		lock.writeLock().lock();
		try {
			Set<Observer> observers = topics.get(topic);
			if (observers == null) {
				// A hash set means adding the same observer twice for a topic still leaves a
				// single entry, so it is notified once.
				observers = new HashSet<Observer>();
				topics.put(topic, observers);
			}
			observers.add(observer);
			logger.info("Added observer for topic: " + topic);
		} finally {
			lock.writeLock().unlock();
		}
	}

	public boolean removeObserver(String topic, Observer observer) {
		if (topic == null || topic.isEmpty() || observer == null) {
			throw new IllegalArgumentException();
		}
		lock.writeLock().lock();
		try {
			Set<Observer> observers = topics.get(topic);
			if (observers == null) {
				logger.warn("No observers for topic: " + topic);
				return false;
			}
			boolean removed = observers.remove(observer);
			// Dropping the emptied set sends notifyObservers down its no-observer path and keeps
			// topics with no observers out of the map.
			if (observers.isEmpty()) {
				topics.remove(topic);
			}
			if (removed) {
				logger.info("Removed observer for topic: " + topic);
			} else {
				logger.warn("Did not find observer to remove for topic: " + topic);
			}
			return removed;
		} finally {
			lock.writeLock().unlock();
		}
	}

	public void notifyObservers(String topic, Object arg) {
		if (topic == null || topic.isEmpty()) {
			throw new IllegalArgumentException();
		}
		lock.readLock().lock();
		try {
			Set<Observer> observers = topics.get(topic);
			if (observers == null) {
				if (logger.isDebugEnabled()) {
					logger.debug("No observers for topic: " + topic);
				}
				return;
			}
			// Observers are called while the read lock is held. An observer must not add or remove
			// observers from inside update, because the read lock cannot be upgraded to the write
			// lock.
			for (Observer observer : observers) {
				try {
					observer.update(topic, arg);
				} catch (Exception e) {
					logger.error("Observer update failed: " + topic, e);
				}
			}
			if (logger.isDebugEnabled()) {
				logger.debug("Updated " + observers.size() + " observer(s) for topic: " + topic);
			}
		} finally {
			lock.readLock().unlock();
		}
	}

}
