/*
 * Carries an audit-log retrieval request to a task handler and carries the matching lines back.
 * The request form holds a module, a date range, search parameters keyed by AuditLogParamKey and
 * an AuditLogFunction. The response form is built from an existing task and holds only the output
 * lines. processTask passes this object to the handler's audit log method, which reads whichever
 * fields its form set.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.audit.AuditLogFunction;
import com.galvarex.alive.common.audit.AuditLogParamKey;
import com.galvarex.alive.common.util.Module;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class TaskAuditLog extends Task {

    private static final long serialVersionUID = -7254614596558634536L;

    private static final String TASKNAME = "Retrieve Audit Logs";

    private final Module module;
    private final Date beginDate;
    private final Date endDate;
    private final Map<AuditLogParamKey, String> searchParams;
    private final AuditLogFunction funcName;
    private final List<String> output;

    /**
     * Request form. Output stays null, so getOutput on a request always returns null.
     */
    public TaskAuditLog(int collectorId, Module module, Date beginDate, Date endDate, Map<AuditLogParamKey, String> searchParams, AuditLogFunction funcName) {
        super(collectorId);
        this.module = module;
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.searchParams = searchParams;
        this.funcName = funcName;
        this.output = null;
    }

    /**
     * Response form. Every query field is null here, so getModule, the two dates, the search
     * parameters and funcName all return null on a response.
     */
    public TaskAuditLog(Task task, List<String> output) {
        super(task);
        this.output = output;
        this.module = null;
        this.beginDate = null;
        this.endDate = null;
        this.searchParams = null;
        this.funcName = null;
    }

    public String getName() {
        return TASKNAME;
    }

    public void processTask(ITaskHandler taskHandler) {
        taskHandler.handleAuditLogInfo(this);
    }

    /**
     * @return the module
     */
    public Module getModule() {
        return module;
    }

    /**
     * @return the beginDate
     */
    public Date getBeginDate() {
        return beginDate;
    }

    /**
     * @return the endDate
     */
    public Date getEndDate() {
        return endDate;
    }

    /**
     * @return the searchParams
     */
    public Map<AuditLogParamKey, String> getSearchParams() {
        return searchParams;
    }

    /**
     * @return the output
     */
    public List<String> getOutput() {
        return output;
    }

    /**
     * @return the funcName
     */
    public AuditLogFunction getFuncName() {
        return funcName;
    }

}
