package com.bykv.vk.openvk.component.reward;

/** Test fake of a TouTiao reward result: the reporter reads its material from field b. */
public class j {
    /**
     * Public and final so the value set by the constructor stays as given.
     */
    public final Object b;

    /**
     * Any object may serve as material; a null is stored unchanged.
     */
    public j(Object material) {
        this.b = material;
    }
}
