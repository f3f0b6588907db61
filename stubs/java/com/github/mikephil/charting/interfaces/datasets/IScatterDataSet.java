// Stand-in for MPAndroidChart v3's IScatterDataSet.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.renderer.scatter.IShapeRenderer;

public interface IScatterDataSet extends IDataSet {

    IShapeRenderer getShapeRenderer();
}
