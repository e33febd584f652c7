package com.galvelin.sdk.sdk_inter.tools;

import android.content.Context;

public class MResourceUtl {
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
