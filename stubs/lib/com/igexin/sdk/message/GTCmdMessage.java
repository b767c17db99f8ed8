// Plain stand-in for the Getui push SDK (not served): a command receipt (the stand-in sends none).
package com.igexin.sdk.message;

public class GTCmdMessage {
}
