/*
 * Stand-in for the Umeng share SDK (old 4.x social API), which no registry serves: the share
 * session that a post result belongs to, named by the service descriptor.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {

    private final String mDescriptor;

    public SocializeEntity(String descriptor) {
        mDescriptor = descriptor;
    }

    @Override
    public String toString() {
        return "SocializeEntity[" + mDescriptor + "]";
    }
}
