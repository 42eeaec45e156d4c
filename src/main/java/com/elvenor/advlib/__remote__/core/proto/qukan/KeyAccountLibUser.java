package com.elvenor.advlib.__remote__.core.proto.qukan;

/** The host's user: its member id, "" when the host has none. */
public class KeyAccountLibUser {
    /**
     * Never null when built by KeyAccount.createKeyAccountLibUser.
     */
    public String member_id;
}
