package com.elvenor.advlib.core;

/** A common view over one DSP SDK's ad model, for response reports. */
public interface IDspAdModelWrapper {

    /** The project's material type: 0 unknown, 1 image, 2 video. */
    int convertMaterialType();

    /** 0 unknown, 1 opens a page, 2 downloads an app. */
    int getInteractionType();
}
