/*
 * Builds and parses ack keys of the form "ACK:collectorId:taskId:ackId:time". The constructor
 * stamps the current time, and getFromString rebuilds the fields from a stored key.
 */
package com.vmware.vcops.platform.gemfire.regionkeys;

public class RegionKeyAck extends RegionKey {

    /**
     * For collector 7 this gives "^ACK:7:.*", which matches every ack key of collector 7 but not
     * collector 71, because a colon must follow the id.
     */
    public static String getInterestRegexKey(int collectorId) {
        return "^" + RegionKeyConstants.Ack.toString() + ":" + collectorId + ":.*";
    }

    public static boolean isInstanceOfThisType(String key) {
        return key.startsWith(RegionKeyConstants.Ack.toString() + ":");
    }

    // Top 4 level key for identifying each record
    private int collectorId;

    private long taskId;

    private int ackId;

    public RegionKeyAck(int collectorId, long taskId, int ackId) {

        setType(RegionKeyConstants.Ack);

        this.collectorId = collectorId;
        this.taskId = taskId;
        this.ackId = ackId;
        setCurrentTime();
        // For collector 7, task 42, ack 3 at time T this gives "ACK:7:42:3:T".
        setKey(getType() + ":" + getCollectorId() + ":" + getTaskId() + ":" + getAckId() + ":" + getTime());
    }

    /**
     * Any mismatch, such as a wrong prefix, a token count other than five or a non-numeric field,
     * ends in the same IllegalArgumentException, because exceptions from parsing are caught and
     * discarded.
     */
    private RegionKeyAck(String key) {
        boolean valid = false;
        try {
            if (isInstanceOfThisType(key)) {
                String[] tokens = key.split(":");
                if (tokens.length == 5) {
                    if (RegionKeyConstants.getType(tokens[0]) == RegionKeyConstants.Ack) {
                        setType(RegionKeyConstants.Ack);
                        this.collectorId = Integer.parseInt(tokens[1]);
                        this.taskId = Long.parseLong(tokens[2]);
                        this.ackId = Integer.parseInt(tokens[3]);
                        setTime(Long.parseLong(tokens[4]));
                        setKey(key);
                        valid = true;
                    }
                }
            }
        } catch (Exception e) {
        }
        if (!valid) {
            throw new IllegalArgumentException("Key is not of type " + RegionKeyAck.class.getSimpleName());
        }
    }

    public static RegionKeyAck getFromString(String key) {
        return new RegionKeyAck(key);
    }

    public int getCollectorId() {
        return collectorId;
    }

    public long getTaskId() {
        return taskId;
    }

    public int getAckId() {
        return ackId;
    }

}
