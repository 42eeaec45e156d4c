package com.bykv.vk.openvk.component.splash;

/** Test fake of a TouTiao splash result: the reporter reads its material from field e. */
public class e {
    /**
     * Public and final so the value set by the constructor stays as given.
     */
    public final Object e;

    /**
     * Any object may serve as material; a null is stored unchanged.
     */
    public e(Object material) {
        this.e = material;
    }
}
