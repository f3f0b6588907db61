/*
 * Draws each scatter point as a rounded rectangle 18 dp wide, centered horizontally on the point.
 * Its top edge sits at the point's y, it is 5 dp tall, and its corners have a 2.5 dp radius.
 */
package com.ixvitro.health.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.renderer.scatter.IShapeRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.ixvitro.health.common.ApplicationEx;
import com.quick.core.util.device.DensityUtil;

public class RectangleScatterShapeRenderer implements IShapeRenderer {
    public RectangleScatterShapeRenderer() {
    }

    @Override
    public void renderShape(Canvas c, IScatterDataSet dataSet, ViewPortHandler viewPortHandler, float posX, float posY, Paint renderPaint) {

        // renderShape gets no Context, so the application instance is used to convert dp to
        // pixels; the dataset and viewport are not used.
        Context context = ApplicationEx.getInstance();
        RectF rectF = new RectF(posX - DensityUtil.dip2px(context, 9.0F),
                posY,
                posX + DensityUtil.dip2px(context, 9.0F),
                posY + DensityUtil.dip2px(context, 5.0F));
        float radius = DensityUtil.dip2px(context, 2.5F);
        c.drawRoundRect(rectF, radius, radius, renderPaint);
    }
}
