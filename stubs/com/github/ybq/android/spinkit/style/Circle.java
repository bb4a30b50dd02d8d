/* Stand-in for the SpinKit library, which the registry does not serve: a plain solid circle. */
package com.github.ybq.android.spinkit.style;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class Circle extends ShapeDrawable {

    public Circle() {
        super(new OvalShape());
        getPaint().setColor(0xFF1565C0);
    }
}
