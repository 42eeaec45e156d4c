package com.elvenor.advlib.__remote__.core.proto.qukan;

import android.content.Context;

import com.elvenor.advlib.__remote__.__bootstrap__.Stabber;

/** The host's signed-in user, as the host hands it over (see {@link Stabber}). */
public class KeyAccount {

    public static KeyAccountLibUser createKeyAccountLibUser(Context context) {
        KeyAccountLibUser user = new KeyAccountLibUser();
        Object memberId = Stabber.getQukanValue(context, "member_id");
        // String.valueOf keeps a member id the host stored as a number; a missing one becomes "".
        user.member_id = memberId == null ? "" : String.valueOf(memberId);
        return user;
    }
}
