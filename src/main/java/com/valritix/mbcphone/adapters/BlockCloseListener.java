/*
 * Single callback asking that the block with the given id be closed.
 */
package com.valritix.mbcphone.adapters;

public interface BlockCloseListener {
  void closeBlock(int blockId);
}
