/*
 * Holds one license record: encrypted key material, a content string that LicenseSync replaces
 * with decrypted text, an expiry in epoch seconds, and the name and version checked for support.
 */
package tech.brisavik.sdk.core;

import java.util.Objects;

public final class License {
    public String name;
    public byte[] keyBytes;
    public byte[] ivBytes;
    public String content;
    public long validUntil;
    public String version;

    /**
     * The version check runs first, so content is only read for a supported license; with a
     * supported name and version, a null content throws NullPointerException.
     */
    public final boolean isFullyValid() {
        return this.isSupportedVersion() && this.content.equals((Object)"YOUR-LICENSE-KEY");
    }

    public final boolean isSupportedVersion() {
        // The literals are the receivers, so a null name or version yields false instead of
        // throwing.
        return "cp_csp".equals((Object)this.name) && "5.0".equals((Object)this.version);
    }

    /**
     * Equality ignores keyBytes and ivBytes, so LicenseSync's contains check treats two records
     * with the same name, version, content and validUntil as one.
     */
    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || License.class != object.getClass()) {
            return false;
        }
        License license = (License)object;
        return this.validUntil == license.validUntil && Objects.equals((Object)this.name, (Object)license.name) && Objects.equals((Object)this.version, (Object)license.version) && Objects.equals((Object)this.content, (Object)license.content);
    }

    @Override
    public final int hashCode() {
        // Hashes the same four fields that equals compares, which keeps hash and equality
        // consistent.
        return Objects.hash((Object[])new Object[]{this.name, this.version, this.content, this.validUntil});
    }

    @Override
    public final String toString() {
        return "PCLicense{name='" + this.name + '\'' + ", version='" + this.version + '\'' + ", content='" + this.content + '\'' + ", validUntil=" + this.validUntil + '}';
    }
}
