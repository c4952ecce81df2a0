// Stand-in for Google App Indexing's Action: nothing is indexed, so it carries nothing.
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Action {

    /**
     * All four arguments are ignored.
     */
    public static Action newAction(String type, String name, Uri webUrl, Uri appUri) {
        return new Action();
    }
}
