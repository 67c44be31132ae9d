/*
 * Orders archive timestamp entries for sorting in CAdESArchiveDecoder: earlier generation time
 * first, and for equal times, enhanced entries first.
 */
package ru.ZalteVio.CAdES.archive;

import java.util.Comparator;

/**
 * Компаратор добавления меток в список CAdES-A.
 */
class EntryTimeComparator
    implements Comparator<CAdESArchiveDecoder.ArchiveEntry> {

    /**
     * {@inheritDoc}
     */
    @Override
    public int compare(
        CAdESArchiveDecoder.ArchiveEntry e1,
        CAdESArchiveDecoder.ArchiveEntry e2) {

        // Сравниваем времена.
        int result = e1.token.getTimeStampInfo().getGenTime().compareTo(
            e2.token.getTimeStampInfo().getGenTime());
        // Negating the comparison puts enhanced first: e1.enhanced=1, e2.enhanced=0 gives -1, so
        // e1 sorts earlier.
        if (result == 0) {

            // Старшинство расширенных меток.
            return -1 * Integer.compare(
                e1.enhanced, e2.enhanced);
        } else {
            // Nonzero Date comparison means earlier time sorts first.
            return result;
        }
    }
}
