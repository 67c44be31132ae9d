package androidx.camera.core.impl;

import java.util.List;

/**
 * What a use case brings to a camera: a its session config, b its use case config, c its stream
 * spec, d its capture types; e is set while it is attached (enabled), f while it is active.
 */
public final class UseCaseAttachEntry {

    public final SessionConfig a;
    public final UseCaseConfig b;
    public final StreamSpec c;
    public final List d;
    public boolean e;
    public boolean f;

    public UseCaseAttachEntry(SessionConfig a, UseCaseConfig b, StreamSpec c, List d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
