/*
 * Holds one offline content item: what it is, where to fetch it, its playback limits, and the
 * bookkeeping for its download. ContentStore writes the whole object with Gson into a single JSON
 * column and copies id, courseId, index and downloadStatus into columns of their own for querying.
 * Reading an item back rebuilds it from the JSON, then overwrites downloadStatus from the status
 * column, which ContentStore's download listener keeps current.
 */
package app.data.local;

/**
 * A content item kept on the device for offline use, with the state of its download; the local
 * content store (ContentStore) keeps it.
 */
public class ContentItem {
    /**
     * The content table's primary key and also the id of the ExoPlayer download request, so the
     * listener finds the item's row by it.
     */
    String id;
    String name;
    String description;
    /**
     * Separate from downloadStatus: ContentStore fills its status column from downloadStatus, and
     * this field travels only inside the JSON.
     */
    int status;
    /**
     * ContentStore passes the bytes of this string as the download request's data. A null type
     * sends no data.
     */
    String contentType;
    /**
     * Parsed into the Uri that the download fetches.
     */
    String url;
    /** The position in the list that queued it, or the course it belongs to (getCourseIndex). */
    int index;
    String vidKey;
    long durationMillis;
    private String host;
    private Long lastSeek;
    private Integer videoCountAvailable;
    private Long videoDurationAvailable;
    private Long videoMaxDuration;
    private Integer videoMaxCount;
    private int videoCountLimited;
    private int videoDurationLimited;
    private Integer securedDownloads;
    String courseId;
    private String batchId;
    /**
     * -1 until it is set, the same value ContentStore.state returns for an item it does not keep.
     */
    int downloadStatus = -1;
    private String folderId;
    private String parentId;
    /**
     * -1 until a download id is set.
     */
    private long downloadId = -1;
    private String localUrl;
    private String filePath;
    private String sourceName;
    private String sourceId;

    /**
     * Sets only the nine core fields. The download and limit fields keep their defaults until
     * their setters run.
     */
    public ContentItem(String id, String name, String description, int status, String contentType, String url,
                       int index, String vidKey, long durationMillis) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.status = status;
        this.contentType = contentType;
        this.url = url;
        this.index = index;
        this.vidKey = vidKey;
        this.durationMillis = durationMillis;
    }

    public String getId() { return id; }
    public String getUrl() { return url; }
    public String getContentType() { return contentType; }

    public String getHost() { return host; }
    public void setHost(String host) { this.host = host; }
    public Long getLastSeek() { return lastSeek; }
    public void setLastSeek(Long lastSeek) { this.lastSeek = lastSeek; }
    public Integer getVideoCountAvailable() { return videoCountAvailable; }
    public void setVideoCountAvailable(Integer count) { this.videoCountAvailable = count; }
    public Long getVideoDurationAvailable() { return videoDurationAvailable; }
    public void setVideoDurationAvailable(Long duration) { this.videoDurationAvailable = duration; }
    public Long getVideoMaxDuration() { return videoMaxDuration; }
    public void setVideoMaxDuration(Long duration) { this.videoMaxDuration = duration; }
    public Integer getVideoMaxCount() { return videoMaxCount; }
    public void setVideoMaxCount(Integer count) { this.videoMaxCount = count; }
    public int getVideoCountLimited() { return videoCountLimited; }
    public void setVideoCountLimited(int limited) { this.videoCountLimited = limited; }
    /**
     * Writes the same field as setVideoCountLimited, so both setters have the same effect.
     */
    public void setHasVideoCountLimit(int limited) { this.videoCountLimited = limited; }
    public int getVideoDurationLimited() { return videoDurationLimited; }
    public void setVideoDurationLimited(int limited) { this.videoDurationLimited = limited; }
    /**
     * Writes the same field as setVideoDurationLimited.
     */
    public void setHasVideoDurationLimit(int limited) { this.videoDurationLimited = limited; }
    public Integer getSecuredDownloads() { return securedDownloads; }
    public void setSecuredDownloads(Integer secured) { this.securedDownloads = secured; }
    public void setCourseId(String courseId) { this.courseId = courseId; }
    public void setBatchId(String batchId) { this.batchId = batchId; }
    public int getDownloadStatus() { return downloadStatus; }
    public void setDownloadStatus(int downloadStatus) { this.downloadStatus = downloadStatus; }
    public void setFolderId(String folderId) { this.folderId = folderId; }
    public void setParentId(String parentId) { this.parentId = parentId; }
    public long getDownloadId() { return downloadId; }
    public void setDownloadId(long downloadId) { this.downloadId = downloadId; }
    public String getLocalUrl() { return localUrl; }
    public void setLocalUrl(String localUrl) { this.localUrl = localUrl; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public String getSourceName() { return sourceName; }
    public void setSourceName(String sourceName) { this.sourceName = sourceName; }
    public String getSourceId() { return sourceId; }
    public void setSourceId(String sourceId) { this.sourceId = sourceId; }
}
