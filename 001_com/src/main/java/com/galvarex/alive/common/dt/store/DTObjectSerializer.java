/*
 * Serializable envelope that writes one resource's DTObject list as a sequence of entries on an
 * object stream and reads it back. When byte-array saving of external classes is enabled,
 * writeObject first emits a String[] of external class names. Each DTObject then becomes either a
 * byte[] (a class tag byte, then the object's own saveToByteArray output) or a MarshalledObject.
 * readObject treats a leading String[] as optional, loads a no-arg constructor for each listed
 * name, and reads entries until the stream ends. Each DTObject receives this instance while it
 * saves and loads.
 */
package com.galvarex.alive.common.dt.store;

import com.galvarex.alive.common.dt.dtobject.DTObject;
import com.galvarex.alive.common.dt.dtobject.HLDTObject;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.rmi.MarshalledObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DTObjectSerializer implements Serializable {
	private static final long serialVersionUID = -5899002522345567158L;

	/**
	 * Built-in classes with fixed tag ids. Ids must stay below EXTERNAL_CLASS_OFFSET so readers
	 * can tell them from external indexes; getClassId returns 0 for a class that is not built in.
	 */
	public enum DTClass
	{
		HLDTObject(HLDTObject.class, 1);
		
		public final Class<?> clazz;
		public final int classId;
		
		private DTClass(Class<?> clazz, int classId)
		{
			this.clazz = clazz;
			this.classId = classId;
		}
	};
	
	private static final Logger logger = LogManager.getLogger(DTObjectSerializer.class);
	/**
	 * The external class at map index i is tagged i + 50, so index 0 is written as 50 and read
	 * back as 0.
	 */
	private static final byte EXTERNAL_CLASS_OFFSET = 50;
	private static final int AUXILARY_STREAM_SIZE = 4096;
	
	/**
	 * Transient, so default serialization does not write it; readObject rebuilds the list from the
	 * stream and takes resId from the first object read.
	 */
	private transient Integer resId;
	private transient List<DTObject> dtObjects;
	
	/**
	 * Scratch buffer for the byte-array form, reset after each object so it can be reused.
	 */
	private transient ByteArrayOutputStream buf;	
	private transient int numberOfMarshaledObjects;
	private transient int numberOfByteArrayObjects;
	/**
	 * Built by writeObject; maps each external class name to its position in the String[] written
	 * at the start of the stream.
	 */
	private Map<String, Integer> classToIdMap;
	private String[] allClasses;
	private Constructor<?>[] allConstructors;
	private transient long elapsedTimeMarshaledObjects;
	private transient long elapsedTimeByteArrayObjects;

	/**
	 * When true, writeObject writes the class-name header and writeDTObject may use the byte-array
	 * form for classes that are not built in.
	 */
	private boolean useSaveToByteArrayForExternalClasses = true;
	
	public DTObjectSerializer(Integer resId, List<DTObject> dtObjects) {
		this.resId = resId;
		this.dtObjects = dtObjects;
		buf = new ByteArrayOutputStream(AUXILARY_STREAM_SIZE);
		numberOfMarshaledObjects = 0;
		numberOfByteArrayObjects = 0;
		elapsedTimeMarshaledObjects = 0;
		elapsedTimeByteArrayObjects = 0;
	}

	public List<DTObject> getDTObjects() {		
		return dtObjects;
	}

	/**
	 * Only objects with useSaveToByteArray true and no built-in id contribute names, through
	 * getClassNamesToStoreInMap. HashSet order fixes the indexes, so classToIdMap is rebuilt on
	 * every write. Per-engine timings are summed only when info logging is on.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		int numberOfDTObjects = 0;
		String msg1;
		String msg2 = "";
		Map<Integer, Long> times = new HashMap<Integer, Long>();
		numberOfMarshaledObjects = 0;
		numberOfByteArrayObjects = 0;
		elapsedTimeMarshaledObjects = 0;
		elapsedTimeByteArrayObjects = 0;
		
		if (useSaveToByteArrayForExternalClasses)
		{
			Set<String> classNames = new HashSet<String>();
			for (DTObject dtObject : dtObjects)
			{
				if (dtObject != null && dtObject.useSaveToByteArray())
				{
					if (getClassId(dtObject) == 0)
					{
						for (String className : dtObject.getClassNamesToStoreInMap())
						{
							classNames.add(className);
						}
					}
				}
			}
			String [] allClassNames = classNames.toArray(new String[classNames.size()]);
			// The array is written even when empty, so with the flag on a reader always sees a
			// String[] before any object.
			out.writeObject(allClassNames);
			classToIdMap = new HashMap<String, Integer>(allClassNames.length);
			for (int i=0; i<allClassNames.length; ++i)
			{
				classToIdMap.put(allClassNames[i], i);
			}
		}
		if (logger.isInfoEnabled())
		{	
			msg1 = "Writing DT objects for resource " + resId + " with " + dtObjects.size() + " metrics.";
			logger.debug(msg1);			
		}
		for (DTObject dtObject : dtObjects)
		{
			long t = System.currentTimeMillis();
			if (logger.isDebugEnabled())
			{
				msg2 = "Writing dt object for metric " + dtObject.getAttrKeyId() + ", engine " + dtObject.getEngineId();
				logger.debug(msg2);
			}
			writeDTObject(out, dtObject, buf);
			numberOfDTObjects++;
			if (logger.isInfoEnabled())
			{
				long saveTime = System.currentTimeMillis() - t;
				// Example: engine 3 saving two objects in 200 ms and 700 ms totals 900 ms. The 700
				// ms object is also logged on its own because it exceeds 500 ms.
				Long overall = times.get(dtObject.getEngineId());
				if (overall == null)
				{
					overall = saveTime;
				}
				else
				{
					overall += saveTime;
				}
				times.put(dtObject.getEngineId(), overall);
				if (saveTime > 500 && logger.isInfoEnabled())
				{
					logger.info("Save DT object for metric " + dtObject.getAttrKeyId() + " of engine " + dtObject.getEngineId() + " took " + saveTime);
				}
			}
			if (logger.isDebugEnabled())
			{
				logger.debug("Done:"+msg2);
			}
		}
		if (logger.isInfoEnabled())
		{
			StringBuilder msg = new StringBuilder(1024);
			msg.append("Saved ").append(numberOfDTObjects).append(" DT objects (MarshaledObjects=").append(numberOfMarshaledObjects);
			msg.append(" in ").append(elapsedTimeMarshaledObjects).append("ms");
			msg.append(", ByteArrayObjects=").append(numberOfByteArrayObjects);
			msg.append(" in ").append(elapsedTimeByteArrayObjects).append("ms):");
			for (Integer engineId : times.keySet())
			{
				msg.append("\r\nEngine " + engineId + " took " + times.get(engineId) + "ms.");
			}
			logger.info(msg.toString());
		}
	}

	/**
	 * Creates the list on first use and appends the object. A null object returns false, so
	 * callers count only the objects actually added.
	 */
	private boolean addDTObject(DTObject dtObject)
	{
		if (dtObject != null)
		{
			if (logger.isDebugEnabled())
			{
				String msg = "Reading dtObject for resource " + dtObject.getResourceId() + ", metric " + dtObject.getAttrKeyId() + ", engine " + dtObject.getEngineId();
				logger.debug(msg);
			}
			if (dtObjects == null)
			{
				dtObjects = new LinkedList<DTObject>();
			}
			dtObjects.add(dtObject);
			return true;
		} 
		else
		{
			logger.error("DT object is null.");
			return false;
		}
	}
	
	/**
	 * A class that fails to load leaves a null constructor slot, and that class's objects later
	 * come back as null and are skipped. A first object that is not a String[] is itself the first
	 * DTObject, and the class tables are left empty. The loop then reads to the end of the stream.
	 * A ClassNotFoundException skips only that object, while any other Throwable stops reading but
	 * keeps objects already added.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		long time = System.currentTimeMillis();
		resId = 0;
		dtObjects = new LinkedList<DTObject>();		
		
		int i = 0;
		int numberOfDTObjects = 0;
		numberOfMarshaledObjects = 0;
		numberOfByteArrayObjects = 0;
		elapsedTimeMarshaledObjects = 0;
		elapsedTimeByteArrayObjects = 0;
		{
			Object o = in.readObject();
			if (o instanceof String[])
			{
				allClasses = (String[])o;
				final int n = allClasses.length; 
				allConstructors = new Constructor<?>[n];
				for (int j = 0; j < n; ++j)
				{
					try {
						Class<?> clazz = Thread.currentThread().getContextClassLoader().loadClass(allClasses[j]);
						Constructor<?> constructor = clazz.getConstructor();
						allConstructors[j] = constructor;
					}
					catch (Exception e)
					{
						logger.error("Error while loading class " + allClasses[j], e);
					}
				}
			}
			else
			{
				allClasses = new String[] {};
				allConstructors = new Constructor<?>[] {};
				
				DTObject dtObject = unmarshalDTObject(o);
				if (addDTObject(dtObject))
				{
					numberOfDTObjects++;
				}
			}
		}
		// The loop leaves only through an exception. EOFException, or an OptionalDataException
		// with eof set, is the normal end of the stream.
		try {
			while (true)
			{
				i++;
				if (logger.isInfoEnabled() && i % 1000 == 0)
				{
					logger.info("Reading from DTobject stream " + i);
				}
				
				DTObject dtObject = null;
				try {
				  dtObject = readDTObject(in);
				}
			    catch (ClassNotFoundException e)
				{
			    	logger.error("Skipping DT Object", e);
				}
				if (addDTObject(dtObject))
				{
					numberOfDTObjects++;
				}
			}
		} catch (EOFException e) {
			logger.debug("Done reading dt object from stream.");
	    } catch (OptionalDataException e) {
	    	// End of stream
	    	if (e.eof)
	    	{
	    		logger.debug("Done reading dt object from stream.");
	    	}
	    	else
	    	{
	    		logger.error(e.getMessage(), e);
	    	}
	    } catch (Throwable e) {
	    	logger.error(e.getMessage(), e);
	    }
		if (!dtObjects.isEmpty())
		{
			// resId stays 0 when no object was read.
			resId = dtObjects.get(0).getResourceId();
		}
		if (logger.isInfoEnabled())
		{
			StringBuilder msg = new StringBuilder(1024);
			msg.append("Done reading ").append(numberOfDTObjects).append(" DT objects ");
			msg.append("(MarshaledObjects=").append(numberOfMarshaledObjects).append(" in ").append(elapsedTimeMarshaledObjects);
			msg.append("ms, ByteArrayObjects=").append(numberOfByteArrayObjects).append(" in ").append(elapsedTimeByteArrayObjects);
			msg.append("ms) in ").append(System.currentTimeMillis() - time).append("ms.");
			logger.info(msg.toString());
		}
	}

	/**
	 * Public variant that allocates its own scratch buffer. For an external class it depends on
	 * classToIdMap having been built by an earlier writeObject on this instance.
	 */
	public void writeDTObject(ObjectOutputStream out, DTObject dtObject) throws IOException {
		writeDTObject(out, dtObject, new ByteArrayOutputStream(AUXILARY_STREAM_SIZE));
	}
	
	/**
	 * Uses the byte-array form when the class has a built-in id above 0, or when both the object
	 * and this serializer allow byte-array saving. Otherwise the object is wrapped in a
	 * MarshalledObject. An HLDTObject, for example, is written as tag byte 1 followed by its own
	 * bytes. An external class not found in classToIdMap is logged, and nothing is written for it.
	 */
	private void writeDTObject(ObjectOutputStream out, DTObject dtObject, ByteArrayOutputStream auxilaryStream) throws IOException
	{
		
		long startTime = 0;
		if (logger.isInfoEnabled())
			startTime = System.currentTimeMillis();
		int classId = getClassId(dtObject);
		boolean useSaveToByteArray = dtObject != null ? dtObject.useSaveToByteArray() 
													   && useSaveToByteArrayForExternalClasses : false;
		
		if (classId > 0 || useSaveToByteArray)
		{
			if (classId > 0)
			{
				auxilaryStream.write(new byte[]{(byte)classId});
			}
			else // classId == 0
			{
				String className = dtObject.getClass().getCanonicalName();
				Integer classIndex = classToIdMap.get(className);
				if (classIndex == null)
				{
					logger.error(String.format("Unable to find the index of class %s, resId: %d, attrId: %d", 
							className, dtObject.getResourceId(), dtObject.getAttrKeyId()));
					return;
				}
				
				int index = classIndex + EXTERNAL_CLASS_OFFSET;
				auxilaryStream.write(new byte[]{(byte)index});
			}
			dtObject.saveToByteArray(auxilaryStream, this);
			out.writeObject(auxilaryStream.toByteArray());
			// The reset leaves the shared buffer empty for the next object.
			auxilaryStream.reset();
			
			numberOfByteArrayObjects++;

			if (logger.isInfoEnabled())
				elapsedTimeByteArrayObjects += System.currentTimeMillis() - startTime;
		}
		else
		{
			out.writeObject(new MarshalledObject<DTObject>(dtObject));
			numberOfMarshaledObjects++;
			
			if (logger.isInfoEnabled())
				elapsedTimeMarshaledObjects += System.currentTimeMillis() - startTime;
		}
		
	}
	
	/**
	 * Reverses writeDTObject. A MarshalledObject is unwrapped; a byte[] is dispatched on its first
	 * byte. Tags below 50 go to createDTObject, and tags from 50 up use the constructor at tag −
	 * 50, so tag 52 uses allConstructors[2]. The array from offset 1 on is passed to
	 * loadFromByteArray. An unknown or unbuildable entry is logged and returns null.
	 */
	protected DTObject unmarshalDTObject(Object o) throws ClassNotFoundException, IOException
	{
		long startTime = 0;
		if (logger.isInfoEnabled())
			startTime = System.currentTimeMillis();
		DTObject dtObject = null;
		if (o instanceof MarshalledObject)
		{
			@SuppressWarnings("unchecked")
			MarshalledObject<DTObject> mo = (MarshalledObject<DTObject>)o;
			Object packedObject = mo.get();
			if (packedObject instanceof DTObject)
			{
				dtObject = (DTObject)packedObject;
				numberOfMarshaledObjects++;
				if (logger.isInfoEnabled())
					elapsedTimeMarshaledObjects += System.currentTimeMillis() - startTime;
			}
			else
			{
				logger.error("Unexpected packed object " + packedObject);
			}
		}
		else if (o instanceof byte[])
		{
			byte [] buf = (byte[])o;
			if (buf.length > 0)
			{
				int classId = buf[0];
				if (classId < EXTERNAL_CLASS_OFFSET)
				{
					dtObject = createDTObject(buf[0]);
				}
				else
				{
					int classIndex = classId - EXTERNAL_CLASS_OFFSET;
					Constructor<?> constructor = allConstructors[classIndex];
					if (constructor != null)
					{
						try
						{
							Object instance = constructor.newInstance();
							if (instance instanceof DTObject)
							{
								dtObject = (DTObject)instance; 
							}
						}
						catch (Exception e)
						{
							logger.error("Error instantiating object of " + allClasses[classIndex], e);
						}
					}
				}
				if (dtObject != null)
				{
					dtObject.loadFromByteArray(new ByteArrayInputStream(buf, 1, buf.length-1), this);
					numberOfByteArrayObjects++;
					if (logger.isInfoEnabled())
						elapsedTimeByteArrayObjects += System.currentTimeMillis() - startTime;
				}
				else
				{
					logger.error("Could not create DTObject for classId=" + buf[0]);
				}
			}
			else
			{
				logger.error("Serialized DTObject is empty.");
			}
		}
		else
		{
			logger.error("Unexpected object " + o);
		}
		return dtObject;
	}
	
	/**
	 * Reads one entry; any leading class-name header must already have been consumed.
	 */
	public DTObject readDTObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		Object o = in.readObject();
		return unmarshalDTObject(o);
	}
	
	/**
	 * Compares classes exactly, so a subclass of a built-in class gets 0 and is handled as
	 * external.
	 */
	protected int getClassId(DTObject dtObject)
	{
		for (DTClass dtClass : DTClass.values())
		{
			if (dtClass.clazz == dtObject.getClass())
				return dtClass.classId;
		}
		return 0;
	}
	
	/**
	 * Only the built-in id is handled; any other id returns null.
	 */
	protected DTObject createDTObject(int classId)
	{
		if (DTClass.HLDTObject.classId == classId)
			return new HLDTObject();
		return null;
	}
	
	/**
	 * Must be set before writing, because writeObject checks it to decide whether to emit the
	 * class-name header.
	 */
	public void setUseSaveToByteStreamForExternalClasses(boolean value)
	{
		useSaveToByteArrayForExternalClasses = value;
	}
	
	public boolean getUseSaveToByteStreamForExternalClasses()
	{
		return useSaveToByteArrayForExternalClasses;
	}

	public Integer getResId() {
		return resId;
	}
}
