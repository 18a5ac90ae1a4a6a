/*
 * Serializable so that a single video or a list of them can travel in Intent bundles. The values
 * stay strings, as read from the cursor.
 */
package models;

import java.io.Serializable;

/**
 * One video of the MediaStore; videoUri is the file's path.
 */
public class VideoModel implements Serializable {
    public String videoId, folderName, thumbPath, displayName, size, duration, dateModification, title, videoUri,
            resolution;
    public int orientation;
}
