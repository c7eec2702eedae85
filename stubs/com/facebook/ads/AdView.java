// Stand-in for the Facebook Audience Network AdView: a banner view, here only a field type.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }
}
