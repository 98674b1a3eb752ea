package com.vmware.vcops.platform.api.model.common.param;

import com.galvarex.alive.common.util.Pair;
import com.vmware.vcops.platform.api.model.common.ActionStatusInfo;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.common.result.ActionStatusResult;

import java.util.List;
import java.util.UUID;

/**
 * Search filter for action status records, paged and sorted through the PaginationParam base.
 * Every filter starts null and the setters store values as given, without validation or copying.
 */
public class ActionStatusSearchParam extends PaginationParam<ActionStatusResult.SortParameters, ActionStatusInfo, String>
{

	private static final long serialVersionUID = -7123192614854636897L;

	private String jobNameFilter;
	private String jobStateFilter;
	private String objectNameFilter;
	private String resourceKindFilter;
	private String authSourceFilter;
	private String submittedByFilter;
	private String jobIdFilter;
	/**
	 * Start/end pair, as the setter's doc describes; nothing checks that the first value is not
	 * after the second.
	 */
	private Pair<Long, Long> startDateFilter;
	private Pair<Long, Long> completedDateFilter;
	/**
	 * Boxed so null stays distinct from false.
	 */
	private Boolean triggeredAutomaticallyFilter;
	private String triggeringEventNameFilter;
	private String triggeringSourceEventFilter;
	/**
	 * The list setters keep the caller's list itself, so later changes to that list show up here.
	 */
	private List<String> actionKeyFilters;
	private List<String> adapterKindsFilters;
	private List<UUID> contextResourceUuids;

	/**
	 * Default constructor
	 */
	public ActionStatusSearchParam()
	{
		super();
	}

	/**
	 * Constructor
	 *
	 * @param offset -
	 *            0 based offset
	 * @param count -
	 *            number of results to return
	 * @param sortCriterias -
	 *            sort criteria to apply
	 */
	public ActionStatusSearchParam(int offset, int count, List<PaginationEntryComparator.SortCriteria<ActionStatusResult.SortParameters>> sortCriterias)
	{
		super(offset, count, sortCriterias);
	}

	/**
	 * A new comparator is built on each call from the sort criteria current at that moment.
	 */
	@Override
	public PaginationEntryComparator<ActionStatusResult.SortParameters, ActionStatusInfo, String> getComparator()
	{
		return new ActionStatusResult.Comparator(getSortCriterias());
	}

	/**
	 * startDate is the sort field this class reports as its default.
	 */
	@Override
	public ActionStatusResult.SortParameters getDefaultSortByField()
	{
		return ActionStatusResult.SortParameters.startDate;
	}

	/**
	 * @return the jobNameFilter
	 */
	public String getJobNameFilter()
	{
		return this.jobNameFilter;
	}

	/**
	 * @param jobNameFilter the jobNameFilter
	 *            to set
	 */
	public void setJobNameFilter(String jobNameFilter)
	{
		this.jobNameFilter = jobNameFilter;
	}

	/**
	 * @return the jobStateFilter
	 */
	public String getJobStateFilter()
	{
		return this.jobStateFilter;
	}

	/**
	 * @param jobStateFilter the jobStateFilter
	 *            to set
	 */
	public void setJobStateFilter(String jobStateFilter)
	{
		this.jobStateFilter = jobStateFilter;
	}

	/**
	 * @return the objectNameFilter
	 */
	public String getObjectNameFilter()
	{
		return this.objectNameFilter;
	}

	/**
	 * @param objectNameFilter the objectNameFilter
	 *            to set
	 */
	public void setObjectNameFilter(String objectNameFilter)
	{
		this.objectNameFilter = objectNameFilter;
	}

	/**
	 * @return the resourceKindFilter
	 */
	public String getResourceKindFilter()
	{
		return this.resourceKindFilter;
	}

	/**
	 * @param resourceKindFilter the resourceKindFilter
	 *            to set
	 */
	public void setResourceKindFilter(String resourceKindFilter)
	{
		this.resourceKindFilter = resourceKindFilter;
	}

	/**
	 * @return the authSourceFilter
	 */
	public String getAuthSourceFilter()
	{
		return this.authSourceFilter;
	}

	/**
	 * @param authSource the authSourceFilter to set
	 */
	public void setAuthSourceFilter(String authSource)
	{
		this.authSourceFilter = authSource;
	}

	/**
	 * @return the submittedByFilter
	 */
	public String getSubmittedByFilter()
	{
		return this.submittedByFilter;
	}

	/**
	 * @param submittedBy the submittedByFilter
	 *            to set
	 */
	public void setSubmittedByFilter(String submittedBy)
	{
		this.submittedByFilter = submittedBy;
	}

	/**
	 * @return the jobIdFilter
	 */
	public String getJobIdFilter()
	{
		return this.jobIdFilter;
	}

	/**
	 * @param jobIdFilter the jobIdFilter to set
	 */
	public void setJobIdFilter(String jobIdFilter)
	{
		this.jobIdFilter = jobIdFilter;
	}

	/**
	 * @return the startDateFilter
	 */
	public Pair<Long, Long> getStartDateFilter()
	{
		return this.startDateFilter;
	}

	/**
	 * @param pair the startDateFilter to set start/end date
	 */
	public void setStartDateFilter(Pair<Long, Long> pair)
	{
		this.startDateFilter = pair;
	}

	/**
	 * @return the completedDateFilter
	 */
	public Pair<Long, Long> getCompletedDateFilter()
	{
		return this.completedDateFilter;
	}

	/**
	 * @param pair the completedDateFilter to set start/end date
	 */
	public void setCompletedDateFilter(Pair<Long, Long> pair)
	{
		this.completedDateFilter = pair;
	}

	/**
	 * @return the triggeredAutomaticallyFilter
	 */
	public Boolean getTriggeredAutomaticallyFilter()
	{
		return this.triggeredAutomaticallyFilter;
	}

	/**
	 * @param triggeredAutomaticallyFilter the triggeredAutomaticallyFilter to
	 *            set
	 */
	public void setTriggeredAutomaticallyFilter(Boolean triggeredAutomaticallyFilter)
	{
		this.triggeredAutomaticallyFilter = triggeredAutomaticallyFilter;
	}

	/**
	 * @return the triggeringEventNameFilter
	 */
	public String getTriggeringEventNameFilter()
	{
		return this.triggeringEventNameFilter;
	}

	/**
	 * @param triggeringEventNameFilter the triggeringEventNameFilter to set
	 */
	public void setTriggeringEventNameFilter(String triggeringEventNameFilter)
	{
		this.triggeringEventNameFilter = triggeringEventNameFilter;
	}

	/**
	 * @return the triggeringSourceEventFilter
	 */
	public String getTriggeringSourceEventFilter()
	{
		return this.triggeringSourceEventFilter;
	}

	/**
	 * @param triggeringSourceEventFilter the triggeringSourceEventFilter to set
	 */
	public void setTriggeringSourceEventFilter(String triggeringSourceEventFilter)
	{
		this.triggeringSourceEventFilter = triggeringSourceEventFilter;
	}

	/**
	 * @return the actionKeyFilters
	 */
	public List<String> getActionKeyFilters()
	{
		return this.actionKeyFilters;
	}

	/**
	 * @param actionKeyFilter the actionKeyFilters to set
	 */
	public void setActionKeyFilters(List<String> actionKeyFilter)
	{
		this.actionKeyFilters = actionKeyFilter;
	}

	/**
	 * @return the adapterKindsFilters
	 */
	public List<String> getAdapterKindsFilters()
	{
		return this.adapterKindsFilters;
	}

	/**
	 * @param adapterKindsFilter the adapterKindsFilters to set
	 */
	public void setAdapterKindsFilters(List<String> adapterKindsFilter)
	{
		this.adapterKindsFilters = adapterKindsFilter;
	}

	/**
	 * @return the contextResourceUuids
	 */
	public List<UUID> getContextResourceUuids()
	{
		return this.contextResourceUuids;
	}

	/**
	 * @param contextResourceUuids the contextResourceUuids to set
	 */
	public void setContextResourceUuids(List<UUID> contextResourceUuids)
	{
		this.contextResourceUuids = contextResourceUuids;
	}


	/**
	 * Only the scalar filters and the two date pairs appear here. triggeringEventNameFilter and
	 * the three list filters are left out of the text. String values are quoted, so a null one
	 * prints as 'null'.
	 */
	@Override
	public String toString()
	{
		return "ActionStatusSearchParam{"
				+ "jobNameFilter='" + this.jobNameFilter + '\''
				+ ", jobStateFilter='" + this.jobStateFilter + '\''
				+ ", objectNameFilter='" + this.objectNameFilter + '\''
				+ ", resourceKindFilter='" + this.resourceKindFilter + '\''
				+ ", authSourceFilter='" + this.authSourceFilter + '\''
				+ ", submittedByFilter='" + this.submittedByFilter + '\''
				+ ", jobIdFilter='" + this.jobIdFilter + '\''
				+ ", startDateFilter=" + this.startDateFilter
				+ ", completedDateFilter=" + this.completedDateFilter
				+ ", triggeredAutomaticallyFilter=" + this.triggeredAutomaticallyFilter
				+ ", triggeringSourceEventFilter='" + this.triggeringSourceEventFilter + '\''
				+ '}';
	}
}
