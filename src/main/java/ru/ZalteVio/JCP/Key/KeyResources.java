package ru.ZalteVio.JCP.Key;

import java.util.ListResourceBundle;

/**
 * Messages of the key classes.
 */
public class KeyResources extends ListResourceBundle {

  @Override
  protected Object[][] getContents() {
    return new Object[][] {
        {"NotGostParam", "The key parameters are not GOST R 34.10 elliptic curve parameters"},
        {"NullSpec", "The key has no key material"},
        {"KeyDestroyed", "The key has been destroyed"},
        {"NotDestroyable", "The key may not be destroyed"},
        {"BadKeyLength", "The key value does not fit the key parameters"},
    };
  }
}
