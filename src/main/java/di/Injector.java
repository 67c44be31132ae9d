package di;

/**
 * The fragment injection under the name PinCodeFragment imports it by; see {@link CustomFieldParser}, which this
 * class extends.
 */
public abstract class Injector extends CustomFieldParser {
}
