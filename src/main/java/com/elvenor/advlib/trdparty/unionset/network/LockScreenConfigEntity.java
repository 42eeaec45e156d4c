package com.elvenor.advlib.trdparty.unionset.network;

/** The bidding config's "lock_screen_config" block; no key of it is read yet. */
public class LockScreenConfigEntity {
}
