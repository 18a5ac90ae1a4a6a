/*
 * Told when a rename or delete action on a video ends.
 */
package video;

public interface VideoActionListener {
    void onVideoChanged();
}
