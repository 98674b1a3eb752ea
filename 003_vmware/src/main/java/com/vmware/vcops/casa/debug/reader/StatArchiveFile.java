package com.vmware.vcops.casa.debug.reader;

import com.vmware.vcops.casa.debug.ResourceTypeCategoryDTO;
import com.vmware.vcops.casa.debug.ResourceTypeDTO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.geode.internal.statistics.StatArchiveReader.ResourceInst;
import org.apache.geode.internal.statistics.StatArchiveReader.StatDescriptor;
import org.apache.geode.internal.statistics.StatArchiveReader.StatValue;

/**
 * The resources and samples of one statistics archive (.gfs file) a {@link StatArchiveReader} read.
 */
public class StatArchiveFile {

    private final File file;
    private final List<ResourceInst> resources = new ArrayList<ResourceInst>();

    StatArchiveFile(File file) {
        this.file = file;
    }

    void addResource(ResourceInst resource) {
        resources.add(resource);
    }

    List<ResourceInst> getResources() {
        return resources;
    }

    public File getFile() {
        return file;
    }

    /**
     * Finds a resource by its instance name or, when no instance has that name, the first resource
     * of the type with that name.
     */
    ResourceInst findResource(String resource) {
        for (ResourceInst inst : resources) {
            if (inst.getName().equals(resource)) {
                return inst;
            }
        }
        for (ResourceInst inst : resources) {
            if (inst.getType().getName().equals(resource)) {
                return inst;
            }
        }
        return null;
    }

    /**
     * @param resource resource instance name, or resource type name.
     * @param stat statistic name.
     * @return the statistic's samples in this archive, or null when the archive doesn't hold it.
     */
    public SimpleValue getStatistics(String resource, String stat) {
        ResourceInst inst = findResource(resource);
        if (inst == null) {
            return null;
        }
        StatValue value = inst.getStatValue(stat);
        return value == null ? null : new SimpleValue(value);
    }

    /**
     * Lists the resources of this archive by type: one category per resource type, holding its
     * instances with the type's statistic names. Both are sorted by name.
     *
     * @param excludeResourceTypes resource types to leave out.
     */
    public List<ResourceTypeCategoryDTO> getResourceTypeCategoriesList(List<String> excludeResourceTypes) {
        Map<String, Map<String, List<String>>> byType = new TreeMap<String, Map<String, List<String>>>();
        for (ResourceInst inst : resources) {
            String typeName = inst.getType().getName();
            if (excludeResourceTypes != null && excludeResourceTypes.contains(typeName)) {
                continue;
            }
            Map<String, List<String>> instances = byType.get(typeName);
            if (instances == null) {
                instances = new TreeMap<String, List<String>>();
                byType.put(typeName, instances);
            }
            List<String> statNames = new ArrayList<String>();
            for (StatDescriptor descriptor : inst.getType().getStats()) {
                statNames.add(descriptor.getName());
            }
            java.util.Collections.sort(statNames);
            instances.put(inst.getName(), statNames);
        }
        List<ResourceTypeCategoryDTO> result = new ArrayList<ResourceTypeCategoryDTO>();
        for (Map.Entry<String, Map<String, List<String>>> type : byType.entrySet()) {
            List<ResourceTypeDTO> resourceTypes = new ArrayList<ResourceTypeDTO>();
            for (Map.Entry<String, List<String>> inst : type.getValue().entrySet()) {
                resourceTypes.add(new ResourceTypeDTO(inst.getKey(), inst.getValue()));
            }
            result.add(new ResourceTypeCategoryDTO(type.getKey(), resourceTypes));
        }
        return result;
    }
}
