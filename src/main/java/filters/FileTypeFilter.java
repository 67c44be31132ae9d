package filters;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Lists the files of one type in a directory; kind 1 selects the key files of a key container.
 */
public final class FileTypeFilter implements FilenameFilter {
    public final int kind;

    public FileTypeFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean accept(File dir, String name) {
        switch (kind) {
            case 1:
                // Key files end in ".key"; the ".sha256" digests stored beside them are left out.
                return name.endsWith(".key");
            default:
                return true;
        }
    }
}
