// Stand-in for the maker's base SDK (com.fw.basemodules), which no registry serves: the stored user id
// and token.
package com.fw.basemodules.ptoer;

import android.content.Context;
import android.content.SharedPreferences;

public class CuEBR {

    public static String[] getIdAndToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("fw_basemodules", Context.MODE_PRIVATE);
        return new String[]{prefs.getString("user_id", ""), prefs.getString("user_token", "")};
    }
}
