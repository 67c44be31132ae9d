package format;

import app.format.AmountFormatter2;

/**
 * Currency signs under the name the deposit calculator, SBP payments and credit petitions read them
 * by; see {@link AmountFormatter2}, which this class extends.
 */
public abstract class CurrencyUtils extends AmountFormatter2 {
}
