/* Stand-in for the SpinKit library, which the registry does not serve: a plain solid square. */
package com.github.ybq.android.spinkit.style;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

public class WanderingCubes extends ShapeDrawable {

    public WanderingCubes() {
        super(new RectShape());
        getPaint().setColor(0xFF2E7D32);
    }
}
