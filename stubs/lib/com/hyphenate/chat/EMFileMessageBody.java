// Stand-in for the Hyphenate IM SDK (not served; it needs native code): the body of a message that carries a
// file: its local path and, once sent, the address others load it from.
package com.hyphenate.chat;

import java.io.File;

public class EMFileMessageBody extends EMMessageBody {
    String localUrl;
    String remoteUrl = "";

    public EMFileMessageBody(File file) {
        this.localUrl = file.getPath();
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ":" + (remoteUrl.isEmpty() ? localUrl : remoteUrl);
    }
}
