// Replaces Legend of the MPAndroidChart chart library, which no Maven registry serves. The charts of
// the app switch it off, so it only keeps its settings.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
