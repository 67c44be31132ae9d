/*
 * List callbacks: look up an item's position, and receive edit and delete results, with a delete
 * failure identified only by id.
 */
package app.callbacks;

import android.os.Bundle;

public interface ItemListCallbacks {

  int getItemPosition(Object item);

  void onEditItemDone(Bundle item);

  void onDeleteItemDone(Bundle response);

  void onDeleteItemFailed(String id);

}
