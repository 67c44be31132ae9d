package com.valritix.mbcphone.toolset;

/***
 * Используется для возврата в вызывающий фрагмент результата выбора требуемого вложения.
 */

public interface AttachmentConsumer {

    /***
     * Действие, которое выполняется в вызывающем фрагменте по завершении процесса выбора вложения.
     */
    public void consumeAttachment(String name, String id, double length, String msgSubjectKey);

}
