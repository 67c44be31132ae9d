package app.barcode;

/** Полоса символов баркода: по одной ячейке информации (0 или 1) на байт. */
public final class ByteBlock {
    /** Ячейки информации полосы. */
    public final byte[] bytes;

    /**
     * Новая полоса с ячейками, изначально пустыми.
     *
     * @param width Количество ячеек в полосе.
     */
    public ByteBlock(int width) {
        bytes = new byte[width];
    }
}
