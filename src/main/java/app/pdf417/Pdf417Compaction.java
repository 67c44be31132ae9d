package app.pdf417;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Вспомогательный класс с набором общих методов для всех типов упаковок данных. */
public abstract class Pdf417Compaction {
    /** Первый набор символов текстового режима PDF417. */
    public static final byte[] UPPER_CHARS = {};

    /** Второй набор символов текстового режима PDF417. */
    public static final byte[] LOWER_CHARS = {};

    /** Таблица поиска кода символа в {@link #UPPER_CHARS}, -1 - символ отсутствует. */
    public static final byte[] UPPER_CODES = new byte[128];

    /** Таблица поиска кода символа в {@link #LOWER_CHARS}, -1 - символ отсутствует. */
    public static final byte[] LOWER_CODES = new byte[128];

    /** Кодировка используемая по-умолчанию. */
    public static final Charset CHARSET = StandardCharsets.ISO_8859_1;

    static {
        Arrays.fill(UPPER_CODES, (byte) -1);
        for (int i = 0; i < UPPER_CHARS.length; i++) {
            if (UPPER_CHARS[i] > 0) UPPER_CODES[UPPER_CHARS[i]] = (byte) i;
        }

        Arrays.fill(LOWER_CODES, (byte) -1);
        for (int i = 0; i < LOWER_CHARS.length; i++) {
            if (LOWER_CHARS[i] > 0) LOWER_CODES[LOWER_CHARS[i]] = (byte) i;
        }
    }

    /**
     * Добавляет инструкции упаковки байт в последовательность символов исходящей последовательности.
     * Каждые 6 байт кодируются в 5 символов по основанию 900, остаток добавляется побайтно.
     *
     * @param bytes    Байты содержимого последовательности данных.
     * @param length   Длина обрабатываемого набора данных последовательности.
     * @param initMode Режим кодирования, действующий до упаковки.
     * @param output   Исходящая последовательность с добавлениями инструкций.
     */
    public static void appendByteCompaction(byte[] bytes, int length, int initMode, StringBuilder output) {
        if (length == 1 && initMode == 0)
            output.append('\u0391');
        else if (length % 6 == 0)
            output.append('\u039c');
        else
            output.append('\u0385');

        int i = 0;
        int idx;
        if (length >= 6) {
            char[] temp = new char[5];
            int blockCount = length / 6;

            for (idx = 0; idx < blockCount; ++idx) {
                long value = 0L;
                for (int k = 0; k < 6; ++k) {
                    value <<= 8;
                    value = (value + (long) (bytes[i + k] & 255));
                }

                for (int k = 0; k < 5; ++k) {
                    temp[k] = (char) ((int) (value % 900L));
                    value /= 900L;
                }

                for (int k = temp.length - 1; k >= 0; --k) {
                    output.append(temp[k]);
                }

                i += 6;
            }
        }

        for (idx = i; idx < length; ++idx) {
            output.append((char) (bytes[idx] & 255));
        }
    }

    /**
     * Добавляет инструкции упаковки числовых значений в последовательность символов исходящей
     * последовательности. Цифры разбиваются на части по 44 символа, каждая часть кодируется
     * по основанию 900.
     *
     * @param output Исходящая последовательность с добавлениями инструкций.
     * @param head   Смещение начала обрабатываемого диапазона.
     * @param length Длина обрабатываемого диапазона последовательности.
     * @param data   Кодируемая последовательность данных.
     */
    public static void appendNumericCompaction(StringBuilder output, int head, int length, String data) {
        int count = 0;
        int buffer = length / 3 + 1;
        StringBuilder stringBuilder = new StringBuilder(buffer);
        BigInteger num900 = BigInteger.valueOf(900L);
        BigInteger num0 = BigInteger.valueOf(0L);

        while (count < length) {
            stringBuilder.setLength(0);
            int i = Math.min(44, length - count);
            BigInteger bigInteger = new BigInteger('1' + data.substring(head + count, head + count + i));

            do {
                stringBuilder.append((char) bigInteger.mod(num900).intValue());
                bigInteger = bigInteger.divide(num900);
            } while (!bigInteger.equals(num0));

            for (i = stringBuilder.length() - 1; i >= 0; --i) {
                output.append(stringBuilder.charAt(i));
            }

            count += 44;
        }

    }

    /**
     * Добавляет инструкции упаковки текста в последовательность символов исходящей последовательности.
     *
     * @param data    Кодируемая строка.
     * @param offset  Смещение начала данных, подлежащих обработке.
     * @param count   Длина обрабатываемой последовательности данных.
     * @param output  Исходящая последовательность с добавлениями инструкций.
     * @param subMode Текущий режим кодирования.
     * @return Вновь установленный режим кодирования.
     */
    public static int appendTextCompaction(String data, int offset, int count, StringBuilder output, int subMode) {
        StringBuilder temp = new StringBuilder(count);
        int i = 0;

        while (true) {
            int idx = offset + i;
            char ch = data.charAt(idx);
            switch (subMode) {
                case 0:
                    if (isUpperOrSpace(ch)) {
                        if (ch == 32) {
                            temp.append('\u001a');
                        } else {
                            temp.append((char) (ch - 65));
                        }
                    } else if (isLowerOrSpace(ch)) {
                        temp.append('\u001b');
                        subMode = 1;
                        continue;
                    } else if (UPPER_CODES[ch] != -1) {
                        temp.append('\u001c');
                        subMode = 2;
                        continue;
                    } else {
                        temp.append('\u001d');
                        temp.append((char) LOWER_CODES[ch]);
                    }
                    break;
                case 1:
                    if (isLowerOrSpace(ch)) {
                        if (ch == 32) {
                            temp.append('\u001a');
                        } else {
                            temp.append((char) (ch - 97));
                        }
                    } else if (isUpperOrSpace(ch)) {
                        temp.append('\u001b');
                        temp.append((char) (ch - 65));
                    } else if (UPPER_CODES[ch] != -1) {
                        temp.append('\u001c');
                        subMode = 2;
                        continue;
                    } else {
                        temp.append('\u001d');
                        temp.append((char) LOWER_CODES[ch]);
                    }
                    break;
                case 2:
                    if (UPPER_CODES[ch] != -1) {
                        temp.append((char) UPPER_CODES[ch]);
                    } else if (isUpperOrSpace(ch)) {
                        temp.append('\u001c');
                        subMode = 0;
                        continue;
                    } else if (isLowerOrSpace(ch)) {
                        temp.append('\u001b');
                        subMode = 1;
                        continue;
                    } else if (idx + 1 < count && LOWER_CODES[data.charAt(idx + 1)] != -1) {
                        temp.append('\u0019');
                        subMode = 3;
                        continue;
                    } else {
                        temp.append('\u001d');
                        temp.append((char) LOWER_CODES[ch]);
                    }
                    break;
                default:
                    if (LOWER_CODES[ch] == -1) {
                        temp.append('\u001d');
                        subMode = 0;
                        continue;
                    }

                    temp.append((char) LOWER_CODES[ch]);
            }

            ++i;
            if (i >= count) {
                int size = temp.length();
                char top = '\uFFFF';

                int j;
                for (j = 0; j < size; ++j) {
                    char val = temp.charAt(j);
                    if (j % 2 != 0) {
                        val = (char) (val + top * 30);
                        output.append(val);
                        top = '\uFFFF';
                    } else {
                        top = val;
                    }
                }

                if (size % 2 != 0) {
                    output.append((char) (top * 30 + 29));
                }

                return subMode;
            }
        }
    }

    /** Является ли очередной символ строчной буквой или пробелом. */
    public static boolean isLowerOrSpace(char ch) {
        return ch == 32 || ch >= 97 && ch <= 122;
    }

    /** Является ли очередной символ прописной буквой или пробелом. */
    public static boolean isUpperOrSpace(char ch) {
        return ch == 32 || ch >= 65 && ch <= 90;
    }
}
