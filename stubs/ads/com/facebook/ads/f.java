// Stand-in for the Audience Network banner view, under the name the app's code uses: ad services
// are not rebuilt here. An empty View; a() (load) and b() (destroy) do nothing.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class f extends View {
    public f(Context context, String placementId, e size) {
        super(context);
    }

    public void a() {
    }

    public void b() {
    }

    public void setAdListener(c listener) {
    }
}
