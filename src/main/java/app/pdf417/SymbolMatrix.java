package app.pdf417;

import app.barcode.ByteBlock;

/** Промежуточные данные по вставке символов в исходящий баркод. */
public final class SymbolMatrix {
    /** Список блоков симоволов исходящей последовательности Pdf417. */
    public final ByteBlock[] blocks;

    /** Общий размер полосы символов исходящего баркода. */
    public final int blockWidth;

    /** Количество полос символов. */
    public final int columns;

    /** Индекс текущей полосы. */
    public int currentIndex;

    /**
     * Новая инстанция {@link SymbolMatrix} с заранее подготоваленным массивом, ограниченным
     * количеством исходящих блоков. Индекс текущей полосы устанавливается в "-1".
     *
     * @param columns    Количество полос символов.
     * @param columnSize Максимальное число ячеек данных в полосе исходящего баркода.
     */
    public SymbolMatrix(int columns, int columnSize) {
        blocks = new ByteBlock[columns];
        for (int i = 0, c = blocks.length; i < c; i++) {
            blocks[i] = new ByteBlock((columnSize + 4) * 17 + 1);
        }
        blockWidth = columnSize * 17;
        this.columns = columns;
        this.currentIndex = -1;
    }

    /** @return Блок полосы символов, для которой требуется расчёт. */
    public ByteBlock getCurrentBlock() {
        return blocks[currentIndex];
    }

    /**
     * Отображает сим-вставку полосы баркода путем "перескока" по полосам, рассматривая каждый
     * символ как набор ячеек информации.
     *
     * @param widthScale  Множитель отображения на X.
     * @param heightScale Множитель отображения на Y.
     * @return Полный перечень ячеек информации баркода.
     */
    public byte[][] toByteMatrix(int widthScale, int heightScale) {
        byte[][] matrix = new byte[this.columns * heightScale][this.blockWidth * widthScale];
        int size = this.columns * heightScale;

        for (int row = 0; row < size; row++) {
            matrix[size - row - 1] = getScaledRow(this.blocks[row / heightScale].bytes, widthScale);
        }
        return matrix;
    }

    /**
     * Масштабирует содержимое полосы по горизонтали с заданным коэффицентом.
     *
     * @param bytes Полоса, к которой применяется масштабирование.
     * @param scale Коэффицент масштаба.
     * @return Масштабированная полоса.
     */
    private static byte[] getScaledRow(byte[] bytes, int scale) {
        byte[] output = new byte[bytes.length * scale];
        for (int i = 0; i < output.length; i++) {
            output[i] = bytes[i / scale];
        }
        return output;
    }
}
