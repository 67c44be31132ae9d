package com.valritix.mbcphone.widget.forms;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.interfaces.IDocumentFormFieldsListener;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.MessageSeverity;
import com.valritix.mbcphone.structures.SerializableStore;
import com.valritix.mbcphone.structures.TextHolder;
import com.valritix.mbcphone.structures.Tooltip;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.validation.FormFieldValidator;

import app.format.AmountViewFormatter;
import app.validation.ValidationSeverity;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Класс-помощник для заполнения массива с полями на форме редактирования документа
 */


public abstract class DocumentEditFormBuilder extends EditFormBuilder
{
     /**
      * Tooltips for the current document type, keyed by field name; null until
      * syncFormDataWithStructure loads them.
      */
     protected Map<String, Tooltip> tooltips;

     //Слушатель полей формы, используется для проверки полей
     public abstract IDocumentFormFieldsListener getFieldsListener();

     //Наполнение формы полями
     public abstract void buildForm(BaseDocument document, String actionId);

     public void setupAmountField(FormField field) {
         // Amount fields always show the national currency label, whatever the document's own
         // currency.
         field.setDescription(AmountViewFormatter.getCurrencyLabel(Currency.NATIONAL.getISOCode()));
     }

    //Метод должен возвращать тру при обнаружении нашего поля с суммой
     public abstract boolean isAmountField(final FormField field);

     //Загружает подсказки для полей документа перед синхронизацией
     @Override
     public void syncFormDataWithStructure(Map<String, FormField> fields, BaseStructure documentData) {
         // Tooltips must be loaded before super runs, because super calls
         // syncFormFieldWithStructure for each field, which reads them.
         tooltips = MBSClient.getAppContext().getDBUtility().loadTooltips(documentData.getDocumentType());
         super.syncFormDataWithStructure(fields, documentData);
     }

     /**
      * Метод для назначения сообщений валидации, пришедших вместе с результатом сохранения данных на форме. Найденные на форме поля помечаются
      * соответствующим образом
      * @param fields поля формы
      * @param data результат валидации
      */
     public void syncFormDataWithValidationResult(Map<String, FormField> fields, SerializableStore data) {

         for (Map.Entry<String, Map<MessageSeverity, List<TextHolder>>> entry :
                 (Set<Map.Entry<String, Map<MessageSeverity, List<TextHolder>>>>) data.map.entrySet()) {
             FormField field = fields.get(entry.getKey());
             // Messages for fields that are not on the form are skipped.
             if (field == null) continue;
             // Errors win over warnings: when a field has both, only the error texts are shown.
             // With no ERROR entry, the WARN list is expected to exist.
             MessageSeverity severity = entry.getValue().containsKey(MessageSeverity.ERROR) ? MessageSeverity.ERROR : MessageSeverity.WARN;
             List<TextHolder> list = entry.getValue().get(severity);
             StringBuilder message = new StringBuilder();
             for (TextHolder teh : list) {
                 // Several messages are joined with line breaks, for example "a" and "b" become
                 // "a\nb".
                 if (message.length() > 0)
                     message.append("\n");
                 message.append(teh.message);
             }
             field.setValidationError(
                 new FormFieldValidator.ValidationError(
                     message.toString(),
                     (severity == MessageSeverity.ERROR ? ValidationSeverity.ERROR : ValidationSeverity.WARNING)
                 )
             );
         }

     }

     /**
      * Настраивает поле суммы и применяет к полю подсказку (tooltip), затем синхронизирует поле со структурой
      * @param field Поле, которое будет проинициализировано
      * @param docStructure Данные документа, поля которого передаются в структуру формы
      */
     @Override
     public void syncFormFieldWithStructure(FormField field, BaseStructure docStructure) {


         if (isAmountField(field)) {
             setupAmountField(field);
         }
         // When tooltips did load, the field's tooltip is set even if none was found, which clears
         // any older one.
         if (tooltips != null) {
             Tooltip tooltipForField = tooltips.get(field.getName());
             if (tooltipForField != null) {
                 field.setWarning(tooltipForField.getTooltipText());
                 // A max length of zero or less means no limit, so the field keeps its own.
                 if (tooltipForField.getMaxLength() > 0)
                     field.setMaxLength(tooltipForField.getMaxLength());
                 // A null required flag keeps the field's own setting.
                 if (tooltipForField.isRequired() != null)
                     field.setRequired(tooltipForField.isRequired());
             }
             field.setTooltip(tooltipForField);
         }
         // Runs last, so the value taken from the structure is applied after the tooltip settings.
         super.syncFormFieldWithStructure(field, docStructure);
     }
}
