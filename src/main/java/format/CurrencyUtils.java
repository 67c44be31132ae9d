package format;

import app.format.AmountViewFormatter;

/**
 * Currency signs under the name the deposit calculator, SBP payments and credit petitions read them
 * by; see {@link AmountViewFormatter}, which this class extends.
 */
public abstract class CurrencyUtils extends AmountViewFormatter {
}
