package com.elvenor.advlib.trdparty.unionset.network;

/** The bidding config's "request_flow" block; no key of it is read yet. */
public class RequestFlowEntity {
}
