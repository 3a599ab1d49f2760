package cn.com.prinofen.openapi.appcenter.net;

/**
 * The name the SDK's code uses for a call's outcome (c), under which the listeners receive it.
 */
public class HttpResult extends c {
}
