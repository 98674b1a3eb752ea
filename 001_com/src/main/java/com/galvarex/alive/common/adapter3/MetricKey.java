package com.galvarex.alive.common.adapter3;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Key of a metric or property: a path of nodes, each a name with an optional instance name. Its
 * string form joins the nodes with "|" and puts an instance name after ":", for example
 * "cpu:0|usage_average". Keys compare, equal and hash by that string form; the property flag only
 * tells how the value is stored.
 */
public class MetricKey implements Comparable<MetricKey>, Serializable {
    private static final long serialVersionUID = 1L;

    public static final String NODE_SEPARATOR = "|";
    public static final String INSTANCE_SEPARATOR = ":";

    /** One step of the path. */
    public static class Node implements Serializable {
        private static final long serialVersionUID = 1L;
        public String name;
        public String instName;

        public Node(String name, String instName) {
            this.name = name;
            this.instName = instName;
        }

        @Override
        public String toString() {
            return (instName == null || instName.isEmpty()) ? name : name + INSTANCE_SEPARATOR + instName;
        }
    }

    /** An ordered list of nodes; add returns the list itself so that calls can be chained. */
    public static class NodeList implements Serializable {
        private static final long serialVersionUID = 1L;
        private final List<Node> nodes;

        public NodeList() {
            nodes = new ArrayList<Node>();
        }

        public NodeList(int capacity) {
            nodes = new ArrayList<Node>(capacity);
        }

        public NodeList add(String name) {
            return add(name, null);
        }

        public NodeList add(String name, String instName) {
            nodes.add(new Node(name, instName));
            return this;
        }

        public int size() {
            return nodes.size();
        }

        public Node get(int index) {
            return nodes.get(index);
        }

        public List<Node> getNodes() {
            return nodes;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            for (Node node : nodes) {
                if (sb.length() > 0) {
                    sb.append(NODE_SEPARATOR);
                }
                sb.append(node);
            }
            return sb.toString();
        }
    }

    private final NodeList nodes;
    private boolean property;

    public MetricKey(String... names) {
        this(false, names);
    }

    public MetricKey(boolean property, String... names) {
        this.property = property;
        this.nodes = new NodeList(names.length);
        for (String name : names) {
            nodes.add(name);
        }
    }

    /** The nodes are copied, so later changes to the given list do not change this key. */
    public MetricKey(NodeList nodeList) {
        this.nodes = new NodeList(nodeList.size());
        for (Node node : nodeList.getNodes()) {
            nodes.add(node.name, node.instName);
        }
    }

    /**
     * Parses the string form: nodes split at "|", an instance name after the first ":" of a node.
     * A null string gives null.
     */
    public static MetricKey parseMetricKey(String key) {
        if (key == null) {
            return null;
        }
        NodeList list = new NodeList();
        int start = 0;
        while (true) {
            int end = key.indexOf(NODE_SEPARATOR, start);
            String part = end < 0 ? key.substring(start) : key.substring(start, end);
            int colon = part.indexOf(INSTANCE_SEPARATOR);
            if (colon < 0) {
                list.add(part);
            } else {
                list.add(part.substring(0, colon), part.substring(colon + 1));
            }
            if (end < 0) {
                break;
            }
            start = end + 1;
        }
        return new MetricKey(list);
    }

    /**
     * Checks that the key has at least one node and no node has an empty name.
     *
     * @throws IllegalArgumentException when it does not
     */
    public MetricKey validate() {
        if (nodes.size() == 0) {
            throw new IllegalArgumentException("Metric key has no nodes");
        }
        for (Node node : nodes.getNodes()) {
            if (node.name == null || node.name.trim().isEmpty()) {
                throw new IllegalArgumentException("Metric key '" + getMetric() + "' has an empty node name");
            }
        }
        return this;
    }

    public MetricKey add(String name) {
        nodes.add(name);
        return this;
    }

    public MetricKey add(String name, String instName) {
        nodes.add(name, instName);
        return this;
    }

    public NodeList getNodes() {
        return nodes;
    }

    /** The full key, instance names included. */
    public String getMetric() {
        return nodes.toString();
    }

    /** Same as getMetric. */
    public String getKey() {
        return getMetric();
    }

    /** The key without instance names, for example "cpu|usage_average" for "cpu:0|usage_average". */
    public String getAttribute() {
        StringBuilder sb = new StringBuilder();
        for (Node node : nodes.getNodes()) {
            if (sb.length() > 0) {
                sb.append(NODE_SEPARATOR);
            }
            sb.append(node.name);
        }
        return sb.toString();
    }

    /** The name of the last node, or null for an empty key. */
    public String getMetricName() {
        return nodes.size() == 0 ? null : nodes.get(nodes.size() - 1).name;
    }

    /** True when any node carries a non-empty instance name. */
    public boolean isInstanced() {
        for (Node node : nodes.getNodes()) {
            if (node.instName != null && !node.instName.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public boolean isProperty() {
        return property;
    }

    public void setProperty(boolean property) {
        this.property = property;
    }

    @Override
    public int compareTo(MetricKey other) {
        return getMetric().compareTo(other.getMetric());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MetricKey)) {
            return false;
        }
        MetricKey other = (MetricKey) obj;
        return getMetric().equals(other.getMetric());
    }

    @Override
    public int hashCode() {
        return getMetric().hashCode();
    }

    @Override
    public String toString() {
        return getMetric();
    }
}
