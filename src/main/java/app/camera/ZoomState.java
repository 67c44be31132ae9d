/*
 * Immutable snapshot of four zoom values with value equality: two states are equal when every
 * field has the same float bit pattern, and hashCode mixes the same bit patterns.
 */
package app.camera;

/**
 * Текущее состояние зума.
 */
public final class ZoomState {
    public final float zoomRatio;
    public final float maxZoomRatio;
    public final float minZoomRatio;
    public final float linearZoom;

    public ZoomState(float zoomRatio, float maxZoomRatio, float minZoomRatio, float linearZoom) {
        this.zoomRatio = zoomRatio;
        this.maxZoomRatio = maxZoomRatio;
        this.minZoomRatio = minZoomRatio;
        this.linearZoom = linearZoom;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof ZoomState) {
            ZoomState other = (ZoomState) obj;
            // Comparing floatToIntBits rather than == makes NaN equal to NaN and tells 0.0f from
            // -0.0f, matching how hashCode treats them, so equal states always hash alike.
            return Float.floatToIntBits(zoomRatio) == Float.floatToIntBits(other.zoomRatio) &&
                    Float.floatToIntBits(maxZoomRatio) == Float.floatToIntBits(other.maxZoomRatio) &&
                    Float.floatToIntBits(minZoomRatio) == Float.floatToIntBits(other.minZoomRatio) &&
                    Float.floatToIntBits(linearZoom) == Float.floatToIntBits(other.linearZoom);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int hash = Float.floatToIntBits(zoomRatio);
        hash = (hash ^ 1000003) * 1000003 ^ Float.floatToIntBits(maxZoomRatio);
        // Each further field multiplies the running hash by 1000003 and XORs in its bits, so field
        // order affects the result.
        hash = (hash * 1000003) ^ Float.floatToIntBits(minZoomRatio);
        hash = (hash * 1000003) ^ Float.floatToIntBits(linearZoom);
        return hash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ImmutableZoomState{zoomRatio=");
        sb.append(zoomRatio);
        sb.append(", maxZoomRatio=");
        sb.append(maxZoomRatio);
        sb.append(", minZoomRatio=");
        sb.append(minZoomRatio);
        sb.append(", linearZoom=");
        sb.append(linearZoom);
        sb.append("}");
        return sb.toString();
    }
}
