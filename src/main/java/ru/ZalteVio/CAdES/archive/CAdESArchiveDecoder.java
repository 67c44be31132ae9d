package ru.ZalteVio.CAdES.archive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.tsp.TimeStampToken;

import ru.ZalteVio.AdES.exception.AdESException;
import ru.ZalteVio.CAdES.CAdESParameters;
import ru.ZalteVio.CAdES.CAdESType;
import ru.ZalteVio.CAdES.exception.CAdESException;
import ru.ZalteVio.JCP.tools.JCPLogger;

/**
 * Декодер CAdES-A структуры.
 */
public class CAdESArchiveDecoder
    extends ExtendedDecoderBase
    implements ArchiveTimestampDecoder {

    /**
     * Порядок добавления меток в список CAdES-A.
     */
    public final static Comparator<ArchiveEntry> ENTRY_ORDER
        = new EntryTimeComparator();

    /**
     * Список меток времени, входящих в CAdES-A структуру.
     */
    private final List<ArchiveEntry> entries
        = new ArrayList<ArchiveEntry>();

    /**
     * Возвращает список меток времени.
     * <p>
     * Следует отметить, что первая метка времени является самой старой в списке.
     *
     * @return Обработанный список меток времени.
     */
    @Override
    public List<TimeStampToken> getArchiveTimeStamps() {

        // Список меток времени из CAdES-A-структуры.
        List<TimeStampToken> archives = new ArrayList<TimeStampToken>();

        // Упаковываем данные.
        for (ArchiveEntry entry: entries) {
            // Tokens come out in the order of entries, which decode sorted oldest first.
            archives.add(entry.token);
        }

        // A fresh list is built on every call, so it is empty before decode and does not change if
        // decode runs again.
        return Collections.unmodifiableList(archives);
    }

    /**
     * Извлекает метки времени архивации.
     *
     * @param archiveTimeStamp Идентификатор атрибута.
     * @param archives         Список, куда пакуется результат.
     * @throws CAdESException Ошибка извлечения значений из подписанта.
     */
    public void extractArchiveTimeStamps(
        final ASN1ObjectIdentifier archiveTimeStamp,
        final List<TimeStampToken> archives)
        throws CAdESException {

        // Every subEnter here is paired with the subExit below; an exception from extraction skips
        // that subExit.
        JCPLogger.subEnter();
        JCPLogger.fine("Extracting archive-timestamp(s)...");

        // Извлекаем значения атрибутов CAdES-A и пакуем в контейнер.
        extractAttributeTimeStamps(archiveTimeStamp, archives);

        JCPLogger.subExit();
    }

    /**
     * Создает декодер CAdES-A структуры.
     *
     * @param signer Информация о подписанте.
     *
     * @throws CAdESException Ошибка создания декодера.
     */
    public CAdESArchiveDecoder(
        SignerInformation signer)
        throws CAdESException {

        super(signer);
    }

    /**
     * Декодирует атрибуты CAdES-A, присутствующие в подписанте.
     *
     * @throws AdESException Ошибка декодирования.
     */
    @Override
    public void decode()
        throws AdESException {

        JCPLogger.subEnter();
        JCPLogger.fine("Decoding CAdES-A structures...");

        // The base decoding runs first, so its attributes are ready before the archive timestamps
        // are read.
        super.decode();

        // Новый формат.
        List<TimeStampToken> archiveTimeStamps
            = new ArrayList<TimeStampToken>();
        // Only archiveTimestampV3 attributes are read; tokens under any other archive attribute
        // identifier are not collected here.
        extractArchiveTimeStamps(
            CAdESParameters.id_aa_ets_archiveTimestampV3, archiveTimeStamps);

        // Очищаем перед заполнением.
        entries.clear();

        // Пакуем в нужном порядке.
        for (TimeStampToken token: archiveTimeStamps) {

            // Расширенная метка или нет.
            boolean extended
                = CAdESType.isTimeStampEnhanced(token);

            // Новый элемент списка CAdES-A.
            entries.add(
                new ArchiveEntry(token, extended ? 1: 0));
        }

        // Упорядочиваем по времени генерации.
        Collections.sort(entries, ENTRY_ORDER);

        // Entries are cleared before refilling, so calling decode again replaces the list rather
        // than appending to it. After sorting, an enhanced token (1) comes before a plain one (0)
        // when both have the same generation time.
        JCPLogger.subExit();
    }

    /**
     * Метка и ее признак расширения.
     */
    public static class ArchiveEntry {

        /**
         * Метка.
         */
        public final TimeStampToken token;

        /**
         * Признак расширения.
         */
        public final int enhanced;

        /**
         * Конструктор.
         *
         * @param token    Метка.
         * @param enhanced Признак расширения.
         */
        public ArchiveEntry(
            final TimeStampToken token,
            final int enhanced) {

            // The enhanced flag is 1 for an enhanced token and 0 otherwise, matching what decode
            // passes in.
            this.token = token;
            this.enhanced = enhanced;
        }
    }
}
