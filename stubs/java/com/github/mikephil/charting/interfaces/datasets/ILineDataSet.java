// Stand-in for MPAndroidChart v3's ILineDataSet.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet extends IDataSet {
}
