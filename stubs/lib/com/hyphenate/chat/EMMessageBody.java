// Stand-in for the Hyphenate IM SDK (not served; it needs native code): the content of a message;
// each message type has its own body.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
