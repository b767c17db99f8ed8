// Stand-in for the Hyphenate IM SDK (not served; it needs native code): the body of a location message.
package com.hyphenate.chat;

public class EMLocationMessageBody extends EMMessageBody {
    private final String address;

    public EMLocationMessageBody(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public String toString() {
        return "location:" + address;
    }
}
