// Replaces Legend of the MPAndroidChart chart library, which Maven Central does not serve (JitPack,
// which builds it, cannot be reached here). The charts of the app switch it off, so it only keeps
// its settings.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
