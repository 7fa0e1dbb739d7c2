/*
 * Pairs a video URL with its local file and a download flag; equality and hash use only the URL,
 * so two entries for the same URL match whatever their files.
 */
package com.allalio.goliazapp.video.model;

import java.io.File;

public class VideoFile {
    public String url;
    public File file;
    public boolean loading;

    public VideoFile(String url, File file) {
        this.url = url;
        this.file = file;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof VideoFile && url.equals(((VideoFile) o).url));
    }

    public boolean exists() {
        return file != null && file.exists();
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * A partly downloaded file exists on disk but still has loading set, so it is not ready.
     */
    public boolean isReady() {
        return exists() && !loading;
    }
}
