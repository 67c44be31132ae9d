/*
 * Callbacks for a banner tap and a banner close tap, each by position.
 */
package com.valritix.mbcphone.adapters;

public interface BannerListener {
  void onBannerClick(int itemPosition);

  void onBannerCloseClick(int itemPosition);
}
