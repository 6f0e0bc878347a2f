package net.beltavan.vrplayer.model;

import java.io.Serializable;

/**
 * One media-store bucket (folder) of videos with its video count.
 */
public class VideoGroup implements Serializable {

    private long bucketId;
    private String bucketName;
    private String dateTaken;
    private String data;
    private int totalCount;

    public long getBucketId() {
        return bucketId;
    }

    public void setBucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setDateTaken(String dateTaken) {
        this.dateTaken = dateTaken;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
