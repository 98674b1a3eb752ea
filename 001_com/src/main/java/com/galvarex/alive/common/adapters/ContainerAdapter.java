package com.galvarex.alive.common.adapters;

import com.galvarex.alive.common.adapter3.AdapterBase;
import com.galvarex.alive.common.adapter3.DiscoveryParam;
import com.galvarex.alive.common.adapter3.DiscoveryResult;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.ResourceStatus;
import com.galvarex.alive.common.adapter3.TestParam;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.adapter3.describe.AdapterDescribe;
import com.galvarex.alive.common.adapter3.describe.MultiLanguageDescriptionsDescribe;
import com.galvarex.alive.common.adapter3.describe.NameDescribe;
import com.galvarex.alive.common.adapter3.describe.ResourceIdentifierDescribe;
import com.galvarex.alive.common.adapter3.describe.ResourceKindDescribe;
import com.galvarex.alive.common.util.CommonConstants;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Adapter implementation for the container resource kinds.
 */

public class ContainerAdapter extends AdapterBase {
	private static final Logger logger = LogManager.getLogger(ContainerAdapter.class);

	private static final String AUX_FOLDER = "container_adapter";

	private static final String CONF_FOLDER = "conf";

	private static final String DESCRIBE_FILE = "describe.xml";

	public static final String CONTAINER_ADAPTER_KEY = "Container";

	/**
	 * Must equal this class's fully qualified name. Renaming or moving the class does not update
	 * it.
	 */
	public static final String CONTAINER_ADAPTER_CLASSNAME = "com.galvarex.alive.common.adapters.ContainerAdapter";

	/**
	 * The version set on the default adapter describe.
	 */
	public static final Integer ADAPTER_VERSION = 24;

	/**
	 * This enumeration defines the available ResourceKinds associated to the ContainerAdapter.
	 */
	public static enum ContainerKindsEnum {
			/**
			 * Each key is matched, ignoring case, against resource kind keys in the describe. Each
			 * name is written as the English name under that kind's nameKey.
			 */
			RESOURCE_KIND_GEO_TAG("GeoTag", "GEO Location"), RESOURCE_KIND_BUSINESSSERVICE("BusinessService", "Application"), RESOURCE_KIND_TIER("Tier", "Tier"),
			RESOURCE_KIND_ENTERPRISE("Enterprise", "Entire Enterprise"), RESOURCE_KIND_SELF_MONITORING("vC-Ops-Self-Monitoring", "vRealize Operations Manager Self Monitoring"),
			RESOURCE_KIND_LICENSING("Licensing", "Licensing"), RESOURCE_KIND_ADAPTERINSTANCE("ContainerAdapterInstance", "Container Adapter Instance"),
			RESOURCE_KIND_UNIVERSE("Universe", "Universe");

		public final String key;
		public final String name;

		private ContainerKindsEnum(String key, String name) {
			this.key = key;
			this.name = name;
		}
	}

	/**
	 * Unlike universeResourceKey, the first argument here is the kind's display name rather than
	 * its key.
	 */
	public static ResourceKey selfMonitoringGroupResourceKey = new ResourceKey(ContainerKindsEnum.RESOURCE_KIND_SELF_MONITORING.name,
			ContainerKindsEnum.RESOURCE_KIND_SELF_MONITORING.key, CONTAINER_ADAPTER_KEY);
	public final static ResourceKey universeResourceKey = new ResourceKey(ContainerKindsEnum.RESOURCE_KIND_UNIVERSE.key, ContainerKindsEnum.RESOURCE_KIND_UNIVERSE.key,
			ContainerAdapter.CONTAINER_ADAPTER_KEY);

	private int currentCycle = 0;

	/**
	 * Constructor
	 */
	public ContainerAdapter() {
	}

	/**
	 * The instance name and id are not stored.
	 */
	public ContainerAdapter(String instanceName, Integer instanceId) {
		super();
	}

	/**
	 * Resets the collection cycle counter.
	 *
	 * @param resStatus
	 * @param adapterInstResource
	 */
	@Override
	public void onConfigure(ResourceStatus resStatus, ResourceConfig adapterInstResource) {
		// Restarting at 0 makes interval counting begin again from the first collect after each
		// reconfiguration.
		currentCycle = 0;
		logger.info("Container resource onConfigure ResourceConfig");
	}

	/**
	 * The collection process .
	 *
	 * @param adapterInstResource
	 * @param monitoringResources
	 */
	@Override
	public void onCollect(ResourceConfig adapterInstResource, Collection<ResourceConfig> monitoringResources) {
		logger.info("Container resource ResourceConfig");
		// Incremented before the modulo test, so the first cycle after configuration is 1, not 0.
		currentCycle++;
		for (ResourceConfig resConf : monitoringResources) {
			// A resource is collected only on cycles that are a multiple of its interval: with
			// interval 3 that is cycles 3, 6, 9, and with interval 1 every cycle. An interval of 0
			// makes the modulo throw ArithmeticException.
			if ((currentCycle % resConf.getInterval()) == 0) {
				setResourceStatus(resConf, CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_DATA_RECEIVING);
			} else {
				// On every other cycle, any result already held for this resource is dropped, so
				// nothing is reported for it on that cycle.
				collectResult.removeResourceCollectResult(resConf.getResourceId());
			}
		}
		// The adapter instance itself is marked as receiving on every cycle, whatever the
		// intervals of the monitored resources.
		setResourceStatus(adapterInstResource, CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_DATA_RECEIVING);
	}

	@Override
	public AdapterDescribe onDescribe() {
		AdapterDescribe adapterConfig = null;
		try {
			// If ADAPTER_HOME is unset, or reading the file throws, adapterConfig stays null and
			// checkAndFixAdapterDescribe builds a default describe.
			String adapterHome = System.getProperty("ADAPTER_HOME");
			if (adapterHome != null) {
				// For example, ADAPTER_HOME=/opt/a gives
				// /opt/a/container_adapter/conf/describe.xml on a '/' separator platform.
				String describeFilePath = adapterHome + File.separator + AUX_FOLDER + File.separator + CONF_FOLDER + File.separator + DESCRIBE_FILE;
				adapterConfig = AdapterDescribe.make(describeFilePath);
			}
		} catch (Exception e) {
			// The failure is logged but not rethrown, so a default describe is still returned.
			logger.error("Exception in describe. Message: " + e.getMessage(), e);
		}
		// Fix the adapter describe if required:
		adapterConfig = checkAndFixAdapterDescribe(adapterConfig);

		// Get ENG describes
		List<MultiLanguageDescriptionsDescribe> langNames = adapterConfig.getNamesMap();
		assert langNames != null;
		MultiLanguageDescriptionsDescribe engNames = null;
		for (MultiLanguageDescriptionsDescribe oneLangNames : langNames) {
			if ("en".equalsIgnoreCase(oneLangNames.getLang())) {
				engNames = oneLangNames;
				break;
			}
		}
		// This holds because checkAndFixAdapterDescribe adds an "en" entry when none exists. The
		// assert is checked only when assertions are enabled.
		assert engNames != null;

		// Fix the RESOURCE_KIND_GEO_TAG RKs:
		checkAndFixResourceKind(adapterConfig, ContainerKindsEnum.RESOURCE_KIND_GEO_TAG.key, 4, 2, true, 2, ContainerKindsEnum.RESOURCE_KIND_GEO_TAG.name, engNames,
				null);

		// Fix the RESOURCE_KIND_BUSINESSSERVICE RKs:
		checkAndFixResourceKind(adapterConfig, ContainerKindsEnum.RESOURCE_KIND_BUSINESSSERVICE.key, 2, null, true, 3,
				ContainerKindsEnum.RESOURCE_KIND_BUSINESSSERVICE.name, engNames, null);

		// Fix the RESOURCE_KIND_TIER RKs:
		ResourceIdentifierDescribe tierRkIdent = new ResourceIdentifierDescribe();
		// Only the key, type, required flag, display order and nameKey of this template are
		// carried over by checkAndFixResourceKind. The map value supplies the English name for
		// nameKey -202.
		tierRkIdent.setType("string");
		tierRkIdent.setRequired(true);
		tierRkIdent.setReadOnly(false);
		tierRkIdent.setHidden(false);
		tierRkIdent.setAdvanced(false);
		tierRkIdent.setDisplayOrder(1);
		tierRkIdent.setKey("BS_Tier Name");
		tierRkIdent.setNameKey(-202);
		Map<ResourceIdentifierDescribe, String> tierRkIdentifierNames = new HashMap<ResourceIdentifierDescribe, String>(1);
		tierRkIdentifierNames.put(tierRkIdent, "BS_Tier Name");
		checkAndFixResourceKind(adapterConfig, ContainerKindsEnum.RESOURCE_KIND_TIER.key, 3, null, true, 4, ContainerKindsEnum.RESOURCE_KIND_TIER.name, engNames,
				tierRkIdentifierNames);

		/**
		 * Fix the ContainerAdapterInstance RK and RK identifier:
		 */
		ResourceIdentifierDescribe aiRkIdent = new ResourceIdentifierDescribe();
		aiRkIdent.setType("string");
		aiRkIdent.setRequired(true);
		aiRkIdent.setDisplayOrder(1);
		aiRkIdent.setKey("ClusterId");
		aiRkIdent.setNameKey(-500);
		Map<ResourceIdentifierDescribe, String> aiRkIdentifierNames = new HashMap<ResourceIdentifierDescribe, String>(1);
		aiRkIdentifierNames.put(aiRkIdent, "Cluster Identifier");
		// The adapter instance kind is the only kind fixed with showTag false. Its identifier
		// "ClusterId" gets the English name "Cluster Identifier" under nameKey -500.
		checkAndFixResourceKind(adapterConfig, ContainerKindsEnum.RESOURCE_KIND_ADAPTERINSTANCE.key, 7, null, false, -201,
				ContainerKindsEnum.RESOURCE_KIND_ADAPTERINSTANCE.name, engNames, aiRkIdentifierNames);

		/**
		 * Fix the Enterprise RK:
		 */

		checkAndFixResourceKind(adapterConfig, ContainerKindsEnum.RESOURCE_KIND_ENTERPRISE.key, 4, 3, true, 5, ContainerKindsEnum.RESOURCE_KIND_ENTERPRISE.name, engNames,
				null);
		checkAndFixResourceKind(adapterConfig, ContainerKindsEnum.RESOURCE_KIND_SELF_MONITORING.key, 8, 4, true, -300,
				ContainerKindsEnum.RESOURCE_KIND_SELF_MONITORING.name, engNames, null);
		checkAndFixResourceKind(adapterConfig, ContainerKindsEnum.RESOURCE_KIND_LICENSING.key, 8, 5, true, -530, ContainerKindsEnum.RESOURCE_KIND_LICENSING.name,
				engNames, null);
		checkAndFixResourceKind(adapterConfig, ContainerKindsEnum.RESOURCE_KIND_UNIVERSE.key, 8, 4, true, -601, ContainerKindsEnum.RESOURCE_KIND_UNIVERSE.name, engNames,
				null);

		return adapterConfig;
	}

	/**
	 * Fixes the adapter describe if required.
	 *
	 * @param adapterConfig the described adapter configuration
	 * @return the fixed adapter configuration - the input instance modified accordingly
	 */
	private AdapterDescribe checkAndFixAdapterDescribe(AdapterDescribe adapterConfig) {
		// The adapter nameKey is always forced to 1.
		Integer nameKey = new Integer(1);
		if (adapterConfig != null) {
			String describedAdapterKey = adapterConfig.getKey();
			// The key check ignores case, so a described key "container" is accepted unchanged.
			if (!CONTAINER_ADAPTER_KEY.equalsIgnoreCase(describedAdapterKey)) { // the described adapter key is not valid
				logger.warn("overwriting the described adapter key = " + describedAdapterKey + " with expected key = " + CONTAINER_ADAPTER_KEY);
				adapterConfig.setKey(CONTAINER_ADAPTER_KEY);
			}
			Integer nameKeyDescribed = adapterConfig.getNameKey();
			if (!nameKey.equals(nameKeyDescribed)) {
				logger.warn("overwriting the described nameKey = " + nameKeyDescribed + " with expected nameKey = " + nameKey);
				adapterConfig.setNameKey(nameKey);
			}
			List<MultiLanguageDescriptionsDescribe> arrMldd = adapterConfig.getNamesMap();
			assert arrMldd != null;
			// check for existing english names
			MultiLanguageDescriptionsDescribe englishNames = null;
			for (MultiLanguageDescriptionsDescribe arrMlddOne : arrMldd) {
				if ("en".equalsIgnoreCase(arrMlddOne.getLang())) {
					englishNames = arrMlddOne;
					break;
				}
			}
			// Guarantees an English names entry, which onDescribe needs to find afterwards.
			if (englishNames == null) { // no english names found
				englishNames = new MultiLanguageDescriptionsDescribe("en");
				arrMldd.add(englishNames);
			}
			// check the names contain a valid name for nameKey:
			checkAndFixLocalizedName(nameKey, CONTAINER_ADAPTER_KEY, englishNames);
			return adapterConfig;
		}
		logger.warn("creating default Container adapter config");
		// The default describe starts with no resource kinds. onDescribe then adds each kind with
		// its default attributes.
		adapterConfig = new AdapterDescribe();
		adapterConfig.setKey(CONTAINER_ADAPTER_KEY);
		adapterConfig.setVersion(ADAPTER_VERSION);
		adapterConfig.setNameKey(nameKey);
		List<MultiLanguageDescriptionsDescribe> arrMldd = adapterConfig.getNamesMap();
		assert arrMldd != null;
		MultiLanguageDescriptionsDescribe mldd = new MultiLanguageDescriptionsDescribe();
		mldd.setLang("en");
		arrMldd.add(mldd);
		List<NameDescribe> arrNd = mldd.getNames();
		// In the default describe the adapter's English name is the adapter key itself, under
		// nameKey 1.
		arrNd.add(new NameDescribe(CONTAINER_ADAPTER_KEY, null, nameKey));
		return adapterConfig;
	}

	/**
	 * Fixes a ResourceKindDescribe (including the nested ResourceIdentifierDescribes). If the resource kind or some of its resource identifiers are not described, it is created with some default attributes.
	 *
	 * @param adapterConfig the AdapterDescribe to process
	 * @param resKndKey the expected key of the ResourceKindDescribe to be fixed
	 * @param type the expected type of the ResourceKindDescribe to be fixed
	 * @param subType the expected subtype of the ResourceKindDescribe to be fixed
	 * @param showTag the expected "show tag" flag of the ResourceKindDescribe to be fixed
	 * @param nameKey the expected nameKey of the ResourceKindDescribe to be fixed
	 * @param name the expected name of the ResourceKindDescribe to be fixed
	 * @param namesDescribe the MultiLanguageDescriptionsDescribe holding the names
	 * @param rkIdentifierNames the expected identifiers of the ResourceKindDescribe mapped to their names
	 */
	private void checkAndFixResourceKind(AdapterDescribe adapterConfig, String resKndKey, int type, Integer subType, boolean showTag, int nameKey, String name,
			MultiLanguageDescriptionsDescribe namesDescribe, Map<ResourceIdentifierDescribe, String> rkIdentifierNames) {
		assert adapterConfig != null;
		assert resKndKey != null;
		assert name != null;
		assert namesDescribe != null;

		// Check if the expected ResourceKindDescribe is described:
		List<ResourceKindDescribe> describedResourceKinds = adapterConfig.getResourceKinds();
		assert describedResourceKinds != null;
		ResourceKindDescribe expectedResourceKind = null;
		for (ResourceKindDescribe describedResourceKind : describedResourceKinds) {
			// Keys match ignoring case, and only the first match is fixed. The described key keeps
			// its own casing.
			if (resKndKey.equalsIgnoreCase(describedResourceKind.getKey())) {
				// the expected resource kind is described:
				expectedResourceKind = describedResourceKind;
				break;
			}
		}
		if (expectedResourceKind == null) {
			// the resource kind is not described, add it with default configuration
			logger.warn("resource kind with key = " + resKndKey + " is missing from describe, adding with default configurations.");
			expectedResourceKind = new ResourceKindDescribe();
			expectedResourceKind.setKey(resKndKey);
			expectedResourceKind.setType(type);
			expectedResourceKind.setSubType(subType);
			expectedResourceKind.setShowTag(showTag);
			expectedResourceKind.setNameKey(nameKey);
			describedResourceKinds.add(expectedResourceKind);
		} else { // the expected resource kind is described
			Integer typeExpected = expectedResourceKind.getType();
			// A missing (null) described value counts as a mismatch and is overwritten. Otherwise
			// the described Integer is unboxed and compared with the int.
			if ((typeExpected == null) || (typeExpected != type)) {
				logger.warn("overwriting resource kind = " + resKndKey + " type = " + typeExpected + " with type = " + type);
				expectedResourceKind.setType(type);
			}
			Integer subTypeExpected = expectedResourceKind.getSubType();
			// The comparison allows for null: an expected null subType clears a described subType,
			// and a described null is replaced by a non-null expected value.
			boolean overwriteSubtype = (subType == null) ? (subTypeExpected != null) : !subType.equals(subTypeExpected);
			if (overwriteSubtype) {
				logger.warn("overwriting resource kind = " + resKndKey + " subType = " + subTypeExpected + " with subType = " + subType);
				expectedResourceKind.setSubType(subType);
			}
			Boolean showTagExpected = expectedResourceKind.getShowTag();
			if ((showTagExpected == null) || (showTagExpected != showTag)) {
				logger.warn("overwriting resource kind = " + resKndKey + " showTag = " + showTagExpected + " with showTag = " + showTag);
				expectedResourceKind.setShowTag(showTag);
			}
			Integer nameKeyExpected = expectedResourceKind.getNameKey();
			if ((nameKeyExpected == null) || (nameKeyExpected != nameKey)) {
				logger.warn("overwriting resource kind = " + resKndKey + " nameKey = " + nameKeyExpected + " with nameKey = " + nameKey);
				expectedResourceKind.setNameKey(nameKey);
			}
		}
		// fix the resource kind name:
		checkAndFixLocalizedName(nameKey, name, namesDescribe);

		// fix the resource kind identifiers:
		Set<String> identKeys = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		// This set is case-insensitive, so a described identifier "clusterid" is kept when
		// "ClusterId" is expected.
		if ((rkIdentifierNames != null) && !rkIdentifierNames.isEmpty()) {
			for (Map.Entry<ResourceIdentifierDescribe, String> rkIdentifierNameEntry : rkIdentifierNames.entrySet()) {
				ResourceIdentifierDescribe rkIdentifier = rkIdentifierNameEntry.getKey();
				String key = rkIdentifier.getKey();
				identKeys.add(key);
				checkAndFixResKndIdentifier(expectedResourceKind, key, rkIdentifier.getType(), rkIdentifier.isRequired(), rkIdentifier.getDisplayOrder(), rkIdentifier.getNameKey(),
						rkIdentifierNameEntry.getValue(), namesDescribe);
			}
		}
		List<ResourceIdentifierDescribe> rkIdentifiersExpected = expectedResourceKind.getResourceIdentifiers();
		assert rkIdentifiersExpected != null;
		// When expected identifiers were given, any described identifier whose key is not among
		// them is removed, ignoring case. When none were given, every described identifier is
		// cleared, so GeoTag, for example, ends up with no identifiers.
		if (!identKeys.isEmpty()) {
			// remove identifiers that are described, but not specified as expected.
			for (Iterator<ResourceIdentifierDescribe> iterator = rkIdentifiersExpected.iterator(); iterator.hasNext();) {
				ResourceIdentifierDescribe rkIdentifierExpected = iterator.next();
				String expectedIdentKey = rkIdentifierExpected.getKey();
				if (!identKeys.contains(expectedIdentKey)) {
					logger.warn("resource kind key = " + expectedResourceKind.getKey() + " does not expect identifier with key = " + expectedIdentKey + ", removing it from describe");
					iterator.remove();
				}
			}
		} else if (!rkIdentifiersExpected.isEmpty()) { // remove all identifiers
			logger.warn("resource kind key = " + expectedResourceKind.getKey() + " does not have identifiers, removing described " + rkIdentifiersExpected.size() + " ones");
			rkIdentifiersExpected.clear();
		}
	}

	/**
	 * Fixes a ResourceIdentifierDescribe for the specified ResourceKindDescribe. If the resource identifier is not described, it is created with some default attributes.
	 *
	 * @param resKndDescribe the ResourceKindDescribe for which to check and fix the resource identifier
	 * @param rkIdentKey the expected key of the ResourceIdentifierDescribe to be fixed
	 * @param rkIdentType the expected type of the ResourceIdentifierDescribe to be fixed
	 * @param isRequired the expected "is required" flag of the ResourceIdentifierDescribe to be fixed
	 * @param displayOrder the expected displayOrder of the ResourceIdentifierDescribe to be fixed
	 * @param nameKey the expected nameKey of the ResourceIdentifierDescribe to be fixed
	 * @param name the expected name of the ResourceIdentifierDescribe specified by nameKey
	 * @param namesDescribe the MultiLanguageDescriptionsDescribe where "name" will be located, if missing
	 */
	private void checkAndFixResKndIdentifier(ResourceKindDescribe resKndDescribe, String rkIdentKey, String rkIdentType, Boolean isRequired, Integer displayOrder, int nameKey,
			String name, MultiLanguageDescriptionsDescribe namesDescribe) {
		assert resKndDescribe != null;
		assert rkIdentKey != null;
		assert name != null;
		assert namesDescribe != null;

		// Check if the expected ResourceIdentifierDescribe is described for the specified resource kind:
		List<ResourceIdentifierDescribe> describedIdentifiers = resKndDescribe.getResourceIdentifiers();
		assert describedIdentifiers != null;
		ResourceIdentifierDescribe expectedIdentifier = null;
		for (ResourceIdentifierDescribe describedIdentifier : describedIdentifiers) {
			if (rkIdentKey.equalsIgnoreCase(describedIdentifier.getKey())) {
				// the expected identifier is described:
				expectedIdentifier = describedIdentifier;
				break;
			}
		}
		String resKndKey = resKndDescribe.getKey();
		if (expectedIdentifier == null) {
			// the identifier is not described, add it with default configuration
			logger.warn("resource kind with key = " + resKndKey + " has missing identifier with key = " + rkIdentKey + ", adding with default configurations.");
			expectedIdentifier = new ResourceIdentifierDescribe();
			expectedIdentifier.setKey(rkIdentKey);
			expectedIdentifier.setType(rkIdentType);
			expectedIdentifier.setRequired(isRequired);
			expectedIdentifier.setDisplayOrder(displayOrder);
			expectedIdentifier.setNameKey(nameKey);
			// A newly added identifier gets only type, required flag, display order and nameKey.
			// Other attributes keep their defaults.
			describedIdentifiers.add(expectedIdentifier);
		} else { // the expected identifier is described
			String typeExpected = expectedIdentifier.getType();
			// The comparison allows for null in the same way for type, required flag and display
			// order, so a null expected value clears the described one.
			boolean overwriteType = (typeExpected == null) ? (rkIdentType != null) : !typeExpected.equals(rkIdentType);
			if (overwriteType) {
				logger.warn("overwriting resource kind = " + resKndKey + ", identifier = " + rkIdentKey + " type = " + typeExpected + " with type = " + rkIdentType);
				expectedIdentifier.setType(rkIdentType);
			}
			Boolean isRequiredExpected = expectedIdentifier.isRequired();
			boolean overwriteIsRequired = (isRequiredExpected == null) ? (isRequired != null) : !isRequiredExpected.equals(isRequired);
			if (overwriteIsRequired) {
				logger.warn("overwriting resource kind = " + resKndKey + ", identifier = " + rkIdentKey + " isRequired = " + isRequiredExpected + " with isRequired = " + isRequired);
				expectedIdentifier.setRequired(isRequired);
			}
			Integer displayOrderExpected = expectedIdentifier.getDisplayOrder();
			boolean overwriteDisplayOrder = (displayOrderExpected == null) ? (displayOrder != null) : !displayOrderExpected.equals(displayOrder);
			if (overwriteDisplayOrder) {
				logger.warn("overwriting resource kind = " + resKndKey + ", identifier = " + rkIdentKey + " displayOrder = " + displayOrderExpected + " with displayOrder = " + displayOrder);
				expectedIdentifier.setDisplayOrder(displayOrder);
			}
			Integer nameKeyExpected = expectedIdentifier.getNameKey();
			if ((nameKeyExpected == null) || (nameKeyExpected != nameKey)) {
				logger.warn("overwriting resource kind = " + resKndKey + ", identifier = " + rkIdentKey + " nameKey = " + nameKeyExpected + " with nameKey = " + nameKey);
				expectedIdentifier.setNameKey(nameKey);
			}
		}
		// fix the identifier name:
		checkAndFixLocalizedName(nameKey, name, namesDescribe);
	}

	/**
	 * Fixes the provided MultiLanguageDescriptionsDescribe when a name pointed by a key is missing.
	 *
	 * @param nameKey the key specified to point to a name in the MultiLanguageDescriptionsDescribe
	 * @param name the expected name
	 * @param namesDescribe the MultiLanguageDescriptionsDescribe to be checked and/or fixed
	 */
	private void checkAndFixLocalizedName(int nameKey, String name, MultiLanguageDescriptionsDescribe namesDescribe) {
		assert name != null;
		assert namesDescribe != null;
		List<NameDescribe> names = namesDescribe.getNames();
		assert names != null;
		NameDescribe describedName = null;
		for (NameDescribe nameDescribe : names) {
			Integer nameKeyDescribed = nameDescribe.getKey();
			// Only the first name carrying this key is checked. A short description that differs
			// only in case is left as described.
			if ((nameDescribe.getKey() != null) && (nameKey == nameDescribe.getKey())) {
				describedName = nameDescribe;
				String existingShortDescDescribed = describedName.getShortDescription();
				if (!name.equalsIgnoreCase(existingShortDescDescribed)) {
					logger.warn("overwriting the described name = " + existingShortDescDescribed + ", nameKey = " + nameKeyDescribed + " with name = " + name);
					describedName.setShortDescription(name);
				}
				break;
			}
		}
		// If no name carries this key, the expected name is appended, so every nameKey set by the
		// fix-up methods ends up with an English name.
		if (describedName == null) {
			// the name is not described, add it with nameKey
			logger.warn("name is not described, adding the default name = " + name + ", nameKey = " + nameKey);
			describedName = new NameDescribe(name, null, nameKey);
			names.add(describedName);
		}
	}

	/**
	 * Returns an empty discovery result for the adapter instance.
	 *
	 * @param discParam
	 */
	@Override
	public DiscoveryResult onDiscover(DiscoveryParam discParam) {
		return new DiscoveryResult(discParam.getAdapterInstResource());
	}

	/**
	 * The test connection always succeeds.
	 *
	 * @param testParam
	 */
	@Override
	public boolean onTest(TestParam testParam) {
		return true;
	}
}
