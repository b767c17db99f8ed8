// Stand-in for the Hyphenate IM SDK (not served; it needs native code): the body of a voice message.
package com.hyphenate.chat;

import java.io.File;

public class EMVoiceMessageBody extends EMFileMessageBody {
    public EMVoiceMessageBody(File voiceFile) {
        super(voiceFile);
    }
}
