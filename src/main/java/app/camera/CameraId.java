/*
 * Value object that pairs a camera id string with a CameraX config Identifier; both parts are
 * required, and equality, hashing and the text form all use the pair.
 */
package app.camera;

/**
 * Комбинация строкового идентификатора камеры и идентификатора конфигурации камеры.
 */
public final class CameraId {
    public final String idString;
    public final androidx.camera.core.impl.Identifier configId;

    /**
     * Rejects a null part at construction, which lets equals and hashCode dereference both fields
     * without null checks.
     */
    public CameraId(String idString, androidx.camera.core.impl.Identifier configId) {
        if (idString == null) {
            throw new NullPointerException("Null cameraIdString");
        }
        this.idString = idString;
        if (configId == null) {
            throw new NullPointerException("Null cameraConfigId");
        }
        this.configId = configId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof CameraId) {
            CameraId other = (CameraId) obj;
            return idString.equals(other.idString) && configId.equals(other.configId);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // By Java precedence this is ((idString hash ^ 1000003) * 1000003) ^ configId hash, so
        // swapping the two parts changes the result.
        return (idString.hashCode() ^ 1000003) * 1000003 ^ configId.hashCode();
    }

    @Override
    public final String toString() {
        return "CameraId{cameraIdString=" + idString + ", cameraConfigId=" + configId + "}";
    }
}
