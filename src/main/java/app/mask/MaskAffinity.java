/*
 * Immutable pairing of an input mask with an integer affinity score, compared by value, so
 * instances with equal masks and equal scores are equal and hash alike.
 */
package app.mask;

import com.redmadrobot.inputmask.helper.Mask;

import java.util.Objects;

/**
 * Сущность, для отображения принадлежности строки к маске.
 */
public final class MaskAffinity {

    public final Mask mask;
    public final int affinity;

    public MaskAffinity(Mask mask, int affinity) {
        // Rejecting a null mask here is what lets hashCode call mask.hashCode() without a check.
        Objects.requireNonNull(mask, "mask");
        this.mask = mask;
        this.affinity = affinity;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof MaskAffinity)) return false;

        Mask mask = this.mask;
        Mask other$mask = ((MaskAffinity) other).mask;
        if (!Objects.equals(mask, other$mask)) return false;

        final int affinity = this.affinity;
        return affinity == ((MaskAffinity) other).affinity;
    }

    @Override
    public int hashCode() {
        // Example: a mask hashing to 5 with affinity 2 gives 5 * 31 + 2 = 157.
        int result = mask.hashCode();
        result = result * 31 + Integer.hashCode(affinity);
        return result;
    }

    @Override
    public String toString() {
        return "MaskAffinity(mask=" + mask + ", affinity=" + affinity + ")";
    }
}
