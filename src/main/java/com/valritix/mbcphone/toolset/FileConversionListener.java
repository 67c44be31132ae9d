package com.valritix.mbcphone.toolset;

// Слушатель завершения конвертации файла
public interface FileConversionListener {

    /**
     * Called when a file has finished converting. The meaning of s is set by the caller.
     */
    void onFileConverted(String fileName,String s);
}
