// Stand-in for MPAndroidChart v3's XAxis.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
