package com.valritix.mbcphone.screen.model.docs.bank;

import com.valritix.mbcphone.screen.model.common.converters.AtmConverter;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

/**
 * An ATM: {@code <atm b a w t g o p="name"><s .../></atm>}.
 */
@Root(name = "atm", strict = false)
@Convert(AtmConverter.class)
public class Atm extends Point {
}
