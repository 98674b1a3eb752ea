/*
 * Carries the Task that answers a waited-on request, on top of SyncEvent. setResult stores a real
 * answer, while setErrorResult builds an empty response of taskClass carrying an error message, so
 * taskClass must be set first.
 */
package com.galvarex.alive.common.communication;

import com.galvarex.alive.common.communication.task.Task;
import com.galvarex.alive.common.util.SyncEvent;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import sun.reflect.ReflectionFactory;

public class NotifyObject extends SyncEvent
{
	private Task result;
	public Class<? extends Task> taskClass;

	public void setResult(Task result)
	{
		this.result = result;

	}

	public Task getResult()
	{
		return result;
	}

	public void setErrorResult() throws Exception
	{
		if ( taskClass == null)
			throw new Exception("Unknow result type");

		ReflectionFactory rf = ReflectionFactory.getReflectionFactory();
		String ERROR_MESSAGE = "There is no Controller, which is processing this task";
        Task resultTask = null;        
        
        // Instantiate the task class without running any of its own constructors
        Constructor objDefConstr = Object.class.getConstructor();
        // The serialization constructor allocates taskClass using only Object's no-arg
        // constructor, so the task's own constructors and field initializers are skipped and its
        // fields start at their defaults.
        Constructor defConstr = rf.newConstructorForSerialization(taskClass, objDefConstr);
        resultTask = (Task)taskClass.cast(defConstr.newInstance());

		// Task must declare a field named "response", or NoSuchFieldException propagates. Setting
		// it to true makes the result read as a response.
		Field isResponseField = Task.class.getDeclaredField("response");
		isResponseField.setAccessible(true);
		isResponseField.set(resultTask, true);

		if ( resultTask != null)
		{
			resultTask.setErrorMsg(ERROR_MESSAGE);
			this.result = resultTask;
		}
		else
		{
			String errMsg = "Failed to create error result for task.";
			throw new Exception(errMsg);
		}
	}
}
