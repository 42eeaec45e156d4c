package com.elvenor.advlib.trdparty.unionset.network;

/** The bidding config's "background_dialog_config" block; no key of it is read yet. */
public class BackgroundDialogConfigEntity {
}
