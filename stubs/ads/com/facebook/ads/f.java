// Stand-in for the Audience Network banner view, under the name the app's code uses: ad services
// are not rebuilt here. An empty View that takes no room, as no ad loads; a() (load) and b()
// (destroy) do nothing.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class f extends View {
    public f(Context context, String placementId, e size) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void a() {
    }

    public void b() {
    }

    public void setAdListener(c listener) {
    }
}
