package androidx.camera.core.impl;

import java.util.List;

/**
 * What a use case brings to a camera: its session config, use case config, stream spec and
 * capture types; attached is set while it is attached (enabled), active while it is active.
 */
public final class UseCaseAttachEntry {

    public final SessionConfig sessionConfig;
    public final UseCaseConfig useCaseConfig;
    public final StreamSpec streamSpec;
    public final List captureTypes;
    public boolean attached;
    public boolean active;

    public UseCaseAttachEntry(SessionConfig sessionConfig, UseCaseConfig useCaseConfig, StreamSpec streamSpec,
            List captureTypes) {
        this.sessionConfig = sessionConfig;
        this.useCaseConfig = useCaseConfig;
        this.streamSpec = streamSpec;
        this.captureTypes = captureTypes;
    }
}
