// Stand-in for the Hyphenate IM SDK (not served; it needs native code): the body of a video message: the
// video file and its thumbnail picture.
package com.hyphenate.chat;

import java.io.File;

public class EMVideoMessageBody extends EMFileMessageBody {
    private final String thumbnailPath;
    public EMVideoMessageBody(String videoPath, String thumbnailPath) {
        super(new File(videoPath));
        this.thumbnailPath = thumbnailPath;
    }

    /** Where others load the thumbnail from: the thumbnail file of this device. */
    public String getThumbnailUrl() {
        return android.net.Uri.fromFile(new File(thumbnailPath)).toString();
    }
}
