package app.listeners;

import android.os.Bundle;

import app.callbacks.ReceiverRegistry;

/**
 * Lifecycle contract for a screen part; setContext supplies the receiver registry it works
 * against.
 */
public interface ScreenComponent {

    void init(Bundle savedInstanceState);

    void setContext(ReceiverRegistry context);

    void saveState(Bundle outState);

    void draw();

    void close();

}
