package com.elvenor.advlib.trdparty.unionset.network;

/** One slot of "preload_list"; no key of it is read yet. */
public class PreloadSlotIDConfigEntity {
}
