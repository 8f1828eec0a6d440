package co.valmera.app.data.model.resources;

/**
 * A video of a batch or of the free resources. isHidden is 1 for an inactive video.
 */
public class ResourceItem {
    private int id;
    private String title;
    private String key;
    private String type;
    /**
     * duration is kept as text, not as a number of seconds.
     */
    private String duration;
    /**
     * These are boxed, unlike id, so absence shows as null rather than 0, and unboxing a null
     * throws.
     */
    private Integer speedControl;
    private Integer isHidden;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }

    public String getDuration() {
        return duration;
    }

    public Integer getSpeedControl() {
        return speedControl;
    }

    public Integer getIsHidden() {
        return isHidden;
    }
}
