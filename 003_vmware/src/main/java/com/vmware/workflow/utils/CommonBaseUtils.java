/*
 * Builds a project at runtime from JSON descriptions: virtual nodes for a list of VM addresses,
 * then workflows, then HTTP tasks wired to events of existing tasks. The inner option classes are
 * the shapes the JSON is parsed into by getClassFromString, which hands every type except String
 * and JsonObject to Gson. createProject runs the three creation steps in that order, while
 * createWorkflow and createTask can also be called alone; both instantiate the named class by
 * reflection through a fixed public constructor. Workflows, parent tasks and events are found by
 * name through AbstractBase.getObjectByName, so anything referenced must already exist when the
 * referring item is created.
 */
package com.vmware.workflow.utils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.vmware.workflow.common.AbstractBase;
import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.AbstractNode;
import com.vmware.workflow.common.CommonWorkflow;
import com.vmware.workflow.common.Event;
import com.vmware.workflow.common.GeneralDocument;
import com.vmware.workflow.common.HandlerStatus;
import com.vmware.workflow.common.HttpTask;
import com.vmware.workflow.common.IParent;
import com.vmware.workflow.common.Task;
import com.vmware.workflow.common.TaskGroup;
import com.vmware.workflow.common.Workflow;
import com.vmware.workflow.common.netty.NettyNode;

import io.netty.handler.codec.http.HttpMethod;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommonBaseUtils {

    private static final Logger logger = LoggerFactory.getLogger(CommonBaseUtils.class);

    /**
     * Pojo to create Workflow. Used in CommonCreateProject task.
     */
    public class CreateWorkflowOptions {
        /**
         * Fully qualified name of the Workflow subclass to instantiate; a name the class loader
         * cannot find makes createWorkflow fall back to CommonWorkflow.
         */
        private String className = "";

        public String getPrintDocumentFlag() {
            return printDocumentFlag;
        }

        public void setPrintDocumentFlag(String printDocument) {
            this.printDocumentFlag = printDocument;
        }

        private String name = "";
        private String version = "";
        /**
         * Name of an existing parent workflow; when it does not resolve to a Workflow, the new
         * workflow is built top-level with the one-argument constructor.
         */
        private String parent = "";
        /**
         * Read with Boolean.valueOf, so only "true" in any letter case turns printing on; the
         * empty default or any other text sets the flag to false, and only null leaves the
         * workflow's flag untouched.
         */
        private String printDocumentFlag = "";

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getParent() {
            return parent;
        }

        public void setParent(String parent) {
            this.parent = parent;
        }

        public Map<String, String> getDoc() {
            return doc;
        }

        public void setDoc(Map<String, String> doc) {
            this.doc = doc;
        }

        /**
         * Each entry becomes a property of the new workflow's document, stored under the local
         * node's uuid; a JSON null here is treated as an empty map.
         */
        Map<String, String> doc = new HashMap<>();

        public CreateWorkflowOptions() {
        }
    }

    /**
     * Pojo to create Task. Used in CommonCreateProject task.
     */
    public class CreateTaskOptions {
        private String bootPackage = "";
        private String className = "";
        private String taskName = "";
        private String taskVersion = "";
        private String endpoint = "";
        private String workflow = "";
        /**
         * These three are boxed with no default, so they stay null when the JSON omits them and
         * reach the HttpTask setters as null.
         */
        private Boolean multinode;
        private Integer timeout;
        private TaskGroup.TaskType taskgroup;
        /**
         * Handled like the workflow doc: each entry becomes a property of the task's document
         * under the local node's uuid.
         */
        Map<String, String> doc = new HashMap<>();
        /**
         * Maps a parent task name to conditions on its events, e.g.
         * {"T1":[{"event":"EXECUTION_FINISHED_LOCAL","status":"SET","op":<a LogicalOperation
         * name>}]} makes the new task depend on T1's local finish event being SET.
         */
        Map<String, List<EventStatus>> deps = new HashMap<>();

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String getTaskName() {
            return taskName;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }

        public String getBootPackage() {
            return bootPackage;
        }

        public void setBootPackage(String bootPackage) {
            this.bootPackage = bootPackage;
        }

        public String getTaskVersion() {
            return taskVersion;
        }

        public void setTaskVersion(String taskVersion) {
            this.taskVersion = taskVersion;
        }

        public String getEndpoint() {
            return endpoint;
        }

        public void setEndpoint(String endpoint) {
            this.endpoint = endpoint;
        }

        public String getWorkflow() {
            return workflow;
        }

        public void setWorkflow(String workflow) {
            this.workflow = workflow;
        }

        public Integer getTimeout() {
            return timeout;
        }

        public void setTimeout(Integer timeout) {
            this.timeout = timeout;
        }

        public Boolean getMultinode() {
            return multinode;
        }

        public void setMultinode(Boolean multinode) {
            this.multinode = multinode;
        }

        public TaskGroup.TaskType getTaskgroup() {
            return taskgroup;
        }

        public void setTaskgroup(TaskGroup.TaskType taskgroup) {
            this.taskgroup = taskgroup;
        }

        public Map<String, String> getDoc() {
            return doc;
        }

        public void setDoc(Map<String, String> doc) {
            this.doc = doc;
        }

        public Map<String, List<EventStatus>> getDeps() {
            return deps;
        }

        public void setDeps(Map<String, List<EventStatus>> deps) {
            this.deps = deps;
        }

        public CreateTaskOptions() {
        }
    }

    /**
     * Pojo listing VM addresses to map as virtual nodes. Used in CommonCreateProject task.
     */
    public class CommonMapVMOptions {
        /**
         * Each address gets a virtual node on NettyNode.DEFAULT_PORT() when passed to createVmMap.
         */
        private List<String> vms = new ArrayList<>();

        public List<String> getVms() {
            return vms;
        }

        public void setVms(List<String> vms) {
            this.vms = vms;
        }

        public CommonMapVMOptions() {
        }
    }

    /**
     * Main common pojo. Used to create project from nodes, workflows and tasks JSON.
     */
    public class CreateProjectOptions {
        String uuid;
        /**
         * nodesJson holds one CommonMapVMOptions object and each list entry one workflow or task
         * object; createProject parses them with getClassFromString and getClassListFromString.
         */
        String nodesJson;
        List<String> workflowsJson;
        List<String> tasksJson;

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getNodesJson() {
            return nodesJson;
        }

        public void setNodesJson(String nodesJson) {
            this.nodesJson = nodesJson;
        }

        public List<String> getWorkflowsJson() {
            return workflowsJson;
        }

        public void setWorkflowsJson(List<String> workflowsJson) {
            this.workflowsJson = workflowsJson;
        }

        public List<String> getTasksJson() {
            return tasksJson;
        }

        public void setTasksJson(List<String> tasksJson) {
            this.tasksJson = tasksJson;
        }

        public CreateProjectOptions() {
        }
    }

    /**
     * Parsing method to parse any object from JSON string.
     *
     * @param type - class of body
     * @param body - json string of the object
     * @param <T>  - object to parse
     * @return - return object of the specified class
     */
    public static <T> T getClassFromString(Class type, String body) {
        // Types are compared by canonical name; a String target skips parsing and returns the body
        // as given, even if it is JSON.
        if (type.getCanonicalName().equals(String.class.getCanonicalName())) {
            return (T) body;
        }
        Gson g = new Gson();
        // A JsonObject target is parsed as a tree; malformed JSON is logged and null is returned
        // instead of throwing.
        if (type.getCanonicalName().equals(JsonObject.class.getCanonicalName())) {
            JsonParser p = new JsonParser();
            String s = body;
            JsonObject jo = null;
            try {
                jo = p.parse(s).getAsJsonObject();
            } catch (JsonSyntaxException ex) {
                logger.info("Error parsing " + s + " Exception : " + ex);
            }
            return (T) jo;
        }
        // Every other type is mapped by Gson, matching JSON keys to field names.
        return (T) g.fromJson(body, type);
    }

    /**
     * Parsing method to parse any list of object from list of JSON strings.
     *
     * @param type - class of body
     * @param body - list of json strings of the objects
     * @param <T>  - object to parse
     * @return - return list of objects of the specified class
     */
    public static <T> List<T> getClassListFromString(Class type, List<String> body) {
        // Each string is parsed on its own in list order, so result index i matches body index i;
        // body must not be null.
        List<T> ret = new ArrayList<>();
        for (String s : body) {
            T t = getClassFromString(type, s);
            ret.add(t);
        }
        return ret;
    }

    /**
     * Finds class by name
     *
     * @param name - class name
     * @return - found class
     */
    private static Class findClassByName(String name) {
        try {
            // Uses the loader that loaded this utility class, so the named class must be visible
            // to it; an unknown name is logged and yields null, which both creators check.
            return CommonBaseUtils.class.getClassLoader().loadClass(name);
        } catch (ClassNotFoundException ex) {
            logger.info(ex.getMessage());
            return null;
        }
    }

    /**
     * Finds Workflow by name
     *
     * @param name - Workflow name
     * @return - found Workflow or null
     */
    private static Workflow findWorkflow(String name) {
        // Returns null both when nothing has that name and when the named object is not a
        // Workflow.
        AbstractBase obj = AbstractBase.getObjectByName(name);
        if (obj instanceof Workflow) {
            return (Workflow) obj;
        }
        return null;
    }

    /**
     * Finds Event by name and parent Task
     *
     * @param ptask - parent task
     * @param name  - event name
     * @return - return found event
     */
    private static Event findEvent(Task ptask, String name) {
        // The name must match an Event.EventType constant exactly; otherwise valueOf throws
        // IllegalArgumentException, which createTask's outer catch turns into false.
        Event.EventType type = Event.EventType.valueOf(name);
        return ptask.getEventByType(type);
    }

    /**
     * Creates VMMaps on local node
     *
     * @param opts - CommonMapVMOptions
     * @return - result of operation
     */
    public static boolean createVmMap(CommonMapVMOptions opts) {
        List<String> ips = opts.getVms();
        for (String ip : ips) {
            // The returned node is not kept; createVmMap returns true for any list, an empty one
            // included.
            NettyNode.GET_VIRTUAL_NETTY_NODE(ip, NettyNode.DEFAULT_PORT());
        }
        return true;
    }

    /**
     * Creates task
     *
     * @param to - CreateTaskOptions
     * @return - result of operation.
     */
    public static boolean createTask(CreateTaskOptions to) {
        try {
            // A workflow name that does not resolve leaves wf null, and null is still passed as
            // the parent to the task constructor.
            Workflow wf = findWorkflow(to.getWorkflow());
            Map<String, List<EventStatus>> deps = to.getDeps();
            // A JSON null for deps is replaced by an empty map so the dependency loop simply does
            // nothing.
            if (null == deps) {
                deps = new HashMap<>();
            }
            Set<String> keys = deps.keySet();
            Class cl = findClassByName(to.className);
            if (null == cl) {
                return false;
            }
            Constructor cstrct;
            try {
                // The task class needs a public (AbstractCommon, String, String) constructor,
                // since getConstructor finds only public ones; without it the method returns false
                // before anything is built.
                cstrct = cl.getConstructor(AbstractCommon.class, String.class, String.class);
            } catch (NoSuchMethodException | SecurityException ex) {
                logger.info(ex.getMessage());
                return false;
            }
            Object tsk = cstrct.newInstance(wf, to.getTaskName(), to.getTaskVersion());
            // assert only runs with assertions enabled; otherwise a class that is not an HttpTask
            // fails on the cast below with ClassCastException, caught at the end, giving false.
            assert (tsk instanceof HttpTask);
            HttpTask ht = (HttpTask) tsk;
            // Every task created here accepts POST on the given endpoint.
            ht.addHttpMethod(HttpMethod.POST);
            ht.addEndpoint(to.getEndpoint());
            ht.setMultiNodeExecution(to.getMultinode());
            ht.setTaskType(to.getTaskgroup());
            ht.setTimeout(to.getTimeout());
            Map<String, String> doc = to.getDoc();
            if (null == doc) {
                doc = new HashMap<>();
            }
            Set<String> keySet = doc.keySet();
            GeneralDocument gdoc = ht.getDocument();
            // Properties are written only when the task already has a document; each is tagged
            // with the local node's uuid.
            if (null != gdoc) {
                for (String k : keySet) {
                    gdoc.putProperty(k, AbstractNode.GET_LOCAL_NODE().getNodeUuid(), doc.get(k));
                }
            }
            // Dependencies are added after the task is constructed and configured, so a failing
            // parent returns false after the task and any earlier dependencies already exist.
            for (String parent : keys) {
                AbstractBase tobj = AbstractBase.getObjectByName(parent);
                // A parent name that resolves to nothing, or to something other than a Task, stops
                // the loop and returns false.
                if (null != tobj && tobj instanceof Task) {
                    Task pTask = (Task) tobj;
                    List<EventStatus> events = deps.get(parent);
                    for (EventStatus e : events) {
                        Event evt = findEvent(pTask, e.getEvent());
                        // A valid event type that the parent task has no event for is skipped
                        // rather than failing the whole call.
                        if (null == evt) {
                            continue;
                        }
                        String evtStatus = e.getStatus();
                        // Status and op must be exact enum constant names such as SET; any other
                        // text throws IllegalArgumentException and the method returns false.
                        Event.EventStatus estatus = Event.EventStatus.valueOf(evtStatus);
                        Event tevt = pTask.getEventByType(evt.getEventType());
                        HandlerStatus.LogicalOperation op = HandlerStatus.LogicalOperation.valueOf(e.getOp());
                        ht.addDependency(tevt, estatus, op);
                    }
                } else {
                    return false;
                }
            }
            return true;
        } catch (InstantiationException ex) {
            logger.info(ex.getMessage());
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
            logger.info(ex.getMessage());
        } catch (Exception ex) {
            logger.info(ex.getMessage());
        }
        return false;
    }

    /**
     * Creates Workflow on local node
     *
     * @param to - CreateWorkflowOptions
     * @return - result of operation
     */
    public static boolean createWorkflow(CreateWorkflowOptions to) {
        try {
            // Null options, or a null or empty name, fail without creating anything.
            if (null == to) {
                return false;
            }
            String wname = to.getName();
            if (null == wname || wname.isEmpty()) {
                return false;
            }
            String wparent = to.getParent();
            Workflow wf = null;
            if (null != wparent) {
                wf = findWorkflow(wparent);
            }
            Class cl = null;
            try {
                cl = findClassByName(to.className);
            } catch (Exception ex) {
                logger.info(ex.getMessage());
            }
            if (null == cl) {
                cl = CommonWorkflow.class;
            }
            Workflow w;
            // Without a parent the class needs a public (String) constructor; with one it needs
            // (IParent, String, String, String), called with the parent, the name, the local
            // node's uuid and the version.
            if (null == wf) {
                Constructor cstrct;
                try {
                    cstrct = cl.getConstructor(String.class);
                } catch (NoSuchMethodException | SecurityException ex) {
                    logger.info(ex.getMessage());
                    return false;
                }
                Object wfObj = cstrct.newInstance(wname);
                assert (wfObj instanceof Workflow);
                w = (Workflow) wfObj;
            } else {
                Constructor cstrct;
                try {
                    cstrct = cl.getConstructor(IParent.class, String.class, String.class, String.class);
                } catch (NoSuchMethodException | SecurityException ex) {
                    logger.info(ex.getMessage());
                    return false;
                }
                Object wfObj = cstrct.newInstance(wf, to.getName(), AbstractNode.GET_LOCAL_NODE().getNodeUuid(), to.getVersion());
                assert (wfObj instanceof Workflow);
                w = (Workflow) wfObj;
            }
            String print = to.getPrintDocumentFlag();
            if (print != null) {
                w.setPrintDocumentFlag(Boolean.valueOf(print));
            }
            Map<String, String> doc = to.getDoc();
            if (null == doc) {
                doc = new HashMap<>();
            }
            Set<String> keySet = doc.keySet();
            GeneralDocument gdoc = w.getDocument();
            if (null != gdoc) {
                for (String k : keySet) {
                    gdoc.putProperty(k, AbstractNode.GET_LOCAL_NODE().getNodeUuid(), doc.get(k));
                }
            }
            // Returns true once the workflow exists, whether or not it had a document to receive
            // properties.
            return true;
        } catch (Exception ex) {
            logger.info(ex.getMessage());
        }
        return false;
    }

    /**
     * Creates project: maps VMs, then creates workflows, then tasks with their dependencies
     *
     * @param to - CreateProjectOptions object
     * @return - result of operation
     */
    public static boolean createProject(CreateProjectOptions to) {
        String jnodes = to.getNodesJson();
        List<String> workflows = to.getWorkflowsJson();
        List<String> tasks = to.getTasksJson();
        // All three inputs are parsed before anything is created, so a parse exception leaves
        // nothing built.
        CommonMapVMOptions lvm = getClassFromString(CommonMapVMOptions.class, jnodes);
        List<CreateWorkflowOptions> lwfs = getClassListFromString(CreateWorkflowOptions.class, workflows);
        List<CreateTaskOptions> ltsks = getClassListFromString(CreateTaskOptions.class, tasks);
        // VMs first, then workflows, then tasks, because tasks look up their workflow and parent
        // tasks by name when created; a parent task must therefore come earlier in tasksJson or
        // already exist.
        boolean result = createVmMap(lvm);
        for (CreateWorkflowOptions cwo : lwfs) {
            // The create call sits left of && so it runs for every item even after a failure; e.g.
            // workflow results true, false and task result true give false overall.
            result = createWorkflow(cwo) && result;
        }
        for (CreateTaskOptions cto : ltsks) {
            result = createTask(cto) && result;
        }
        return result;
    }

    public CommonBaseUtils() {
    }

    /**
     * Pojo describing a dependency on an event status of a parent task
     */
    public class EventStatus {
        /**
         * Each string names an enum constant by exact text: event an Event.EventType, status an
         * Event.EventStatus, op a HandlerStatus.LogicalOperation.
         */
        private String event;
        private String status;
        private String op;

        public String getEvent() {
            return event;
        }

        public void setEvent(String event) {
            this.event = event;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getOp() {
            return op;
        }

        public void setOp(String op) {
            this.op = op;
        }
    }
}
