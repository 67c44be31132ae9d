package com.valritix.mbcphone.paycontrol.keys;

/**
 * Предопределенные состояния (действия) ИУ
 */
public enum PCKeyAction {
  RECOGNITION_ACT,          // формирование заявки на узнавание
  REISSUE_DOC_CREATE,       // формирование заявки на перевыпуск
  REISSUE_DOC_PREVIEW,      // предпросмотр заявки на перевыпуск
  UPDATE_KEY                // обновление ИУ
}
