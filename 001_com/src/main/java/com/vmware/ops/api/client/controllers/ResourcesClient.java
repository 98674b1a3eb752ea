/*
 * Turns resource queries, stat uploads and property uploads into calls on one shared Client. Each
 * call names an HTTP method, a path below the API root, an optional body and the class the answer
 * is read into, or null for the upload calls. Paged calls add their page and size from a PageInfo
 * as query parameters. The per-resource latest-stats call builds its own query string and
 * URL-encodes each stat key.
 */
package com.vmware.ops.api.client.controllers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

import com.vmware.ops.api.client.Client;
import com.vmware.ops.api.model.common.PageInfo;
import com.vmware.ops.api.model.common.types.RelationshipType;
import com.vmware.ops.api.model.property.PropertyContents;
import com.vmware.ops.api.model.resource.ResourceDto;
import com.vmware.ops.api.model.resource.ResourceProperties;
import com.vmware.ops.api.model.resource.ResourceQuery;
import com.vmware.ops.api.model.stat.LatestStatQuery;
import com.vmware.ops.api.model.stat.Stat;
import com.vmware.ops.api.model.stat.StatContents;

/** The suite-api's /api/resources calls. */
public class ResourcesClient {
    private final Client client;

    public ResourcesClient(Client client) {
        this.client = client;
    }

    /** One page of the resources that match the query. */
    public ResourceDto.ResourceDtoList getResources(ResourceQuery query, PageInfo pageInfo) {
        return client.execute("POST", "/resources/query" + page(pageInfo), query, ResourceDto.ResourceDtoList.class);
    }

    /** One page of the resources related to the resource by the given relationship. */
    public ResourceDto.ResourceRelationDto getRelationships(UUID id, RelationshipType type, PageInfo pageInfo) {
        // page() opens the query string with '?', so the relationship type follows with '&'. The
        // type must not be null, since name() is called on it. Example: page 0, size 1000 and
        // CHILD give ?page=0&pageSize=1000&relationshipType=CHILD.
        return client.execute("GET", "/resources/" + id + "/relationships" + page(pageInfo) + "&relationshipType=" + type.name(),
                null, ResourceDto.ResourceRelationDto.class);
    }

    public ResourceProperties getResourceProperties(UUID id) {
        return client.execute("GET", "/resources/" + id + "/properties", null, ResourceProperties.class);
    }

    /** The latest samples of the query's stat keys of one resource. */
    public Stat.ResourcesStats getLatestStats(UUID id, LatestStatQuery query) {
        // The path ends in '?' so that parameters can follow. Without maxSamples, the first key
        // still starts with '&', e.g. ?&statKey=cpu%7Cusage. With neither set, the path ends in a
        // bare '?'.
        StringBuilder path = new StringBuilder("/resources/").append(id).append("/stats/latest?");
        if (query.getMaxSamples() != null) {
            path.append("maxSamples=").append(query.getMaxSamples());
        }
        if (query.getStatKey() != null) {
            for (String key : query.getStatKey()) {
                path.append("&statKey=").append(encode(key));
            }
        }
        return client.execute("GET", path.toString(), null, Stat.ResourcesStats.class);
    }

    /** The latest samples of the query's stat keys of the query's resources. */
    public Stat.ResourcesStats getLatestStats(LatestStatQuery query) {
        return client.execute("POST", "/resources/stats/latest/query", query, Stat.ResourcesStats.class);
    }

    /** Adds the stats to the resource; with disableAnalyticsProcessing the platform only stores them. */
    public void addStats(UUID id, StatContents contents, boolean disableAnalyticsProcessing) {
        // The flag is always in the query string, as true or false.
        client.execute("POST", "/resources/" + id + "/stats?disableAnalyticsProcessing=" + disableAnalyticsProcessing, contents, null);
    }

    public void addProperties(UUID id, PropertyContents contents) {
        client.execute("POST", "/resources/" + id + "/properties", contents, null);
    }

    private static String page(PageInfo pageInfo) {
        // pageInfo must not be null. The parameters come first in every path that uses this, hence
        // the leading '?'.
        return "?page=" + pageInfo.getPage() + "&pageSize=" + pageInfo.getPageSize();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this is not expected to happen.
            // Rethrowing unchecked spares callers a checked exception.
            throw new IllegalStateException(e);
        }
    }
}
