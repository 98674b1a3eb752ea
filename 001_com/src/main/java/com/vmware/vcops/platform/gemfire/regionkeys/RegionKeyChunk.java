/*
 * Builds and parses chunk keys of the form "CHK:collectorId:taskId:chunkId:time". The constructor
 * stamps the current time, and getFromString rebuilds the fields from a stored key.
 */
package com.vmware.vcops.platform.gemfire.regionkeys;

public class RegionKeyChunk extends RegionKey {

    /**
     * For collector 7 this gives "^CHK:7:.*", matching every chunk key of collector 7 but not
     * collector 71, because a colon must follow the id.
     */
    public static String getInterestRegexKey(int collectorId) {
        return "^" + RegionKeyConstants.Chunk.toString() + ":" + collectorId + ":.*";
    }

    public static boolean isInstanceOfThisType(String key) {
        return key.startsWith(RegionKeyConstants.Chunk.toString() + ":");
    }

    // Top 4 level key for identifying each record
    private int collectorId;

    private long taskId;

    private int chunkId;

    public RegionKeyChunk(int collectorId, long taskId, int chunkId) {

        setType(RegionKeyConstants.Chunk);

        this.collectorId = collectorId;
        this.taskId = taskId;
        this.chunkId = chunkId;
        setCurrentTime();
        // For collector 7, task 42, chunk 3 at time T this gives "CHK:7:42:3:T".
        setKey(getType() + ":" + getCollectorId() + ":" + getTaskId() + ":" + getChunkId() + ":" + getTime());
    }

    /**
     * A wrong prefix, a token count other than five or a non-numeric field all end in one
     * IllegalArgumentException, because exceptions from parsing are swallowed.
     */
    private RegionKeyChunk(String key) {
        boolean valid = false;
        try {
            if (isInstanceOfThisType(key)) {
                String[] tokens = key.split(":");
                if (tokens.length == 5) {
                    if (RegionKeyConstants.getType(tokens[0]) == RegionKeyConstants.Chunk) {
                        setType(RegionKeyConstants.Chunk);
                        this.collectorId = Integer.parseInt(tokens[1]);
                        this.taskId = Long.parseLong(tokens[2]);
                        this.chunkId = Integer.parseInt(tokens[3]);
                        setTime(Long.parseLong(tokens[4]));
                        setKey(key);
                        valid = true;
                    }
                }
            }
        } catch (Exception e) {
        }
        if (!valid) {
            throw new IllegalArgumentException("Key is not of type " + RegionKeyChunk.class.getSimpleName());
        }
    }

    public static RegionKeyChunk getFromString(String key) {
        return new RegionKeyChunk(key);
    }

    public int getCollectorId() {
        return collectorId;
    }

    public long getTaskId() {
        return taskId;
    }

    public int getChunkId() {
        return chunkId;
    }

}
