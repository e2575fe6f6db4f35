/*
 * Plain bean that becomes one entry of the answer's file array. The tests read its properties back
 * under the keys type, url and thumbUrl.
 */
package com.telrarel.camera.per;

/**
 * One picked or captured item sent to uni-app: its type ("image" or "video"), its local path and,
 * for a video, the path of its first-frame thumbnail.
 */
public class File {
    private String type;
    private String url;
    /**
     * Left null for images, and for videos whose first frame cannot be read, as the tests check.
     */
    private String thumbUrl;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
