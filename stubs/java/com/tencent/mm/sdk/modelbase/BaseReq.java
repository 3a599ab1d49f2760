/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves under this package:
 * a request exchanged between the app and WeChat (sent by either side).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
