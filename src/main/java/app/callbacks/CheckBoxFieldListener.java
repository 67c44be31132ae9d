package app.callbacks;

import android.text.TextUtils;

import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.SubgroupField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import java.util.List;
import java.util.Map;

/**
 * Callback изменения состояния чек-бокса в форме создания/редактирования документов
 * */
public interface CheckBoxFieldListener  {

    /**
     * Метод предоставляет ссылку на адаптер формы
     *
     * @return экземпляр {@link DocumentEditFormRVAdapter}
     */
    DocumentEditFormRVAdapter getAdapter();

    /**
     * Callback изменения состояния чек-бокса в форме создания/редактирования документов
     *
     * @param formField измененный {@link FormField}
     */
    default void onCheckBoxStateChanged( FormField formField ) {
        // Only checkbox fields are accepted; any other widget type fails at once.
        if (formField.getWidgetType() != WidgetType.CHECKBOX) {
            throw new IllegalArgumentException("Expected checkbox!");
        }

        DocumentEditFormRVAdapter adapter = getAdapter();

        // Only the value "1" counts as checked; null, "0" or any other text counts as unchecked.
        final boolean isChecked = "1".equals(formField.getValue());

        SubgroupField subgroupField = null;
        Map<String, SubgroupField> subgroupsMap = adapter.getSubgroupsMap();
        if (subgroupsMap != null) {
            // A subgroup is linked to the checkbox by the checkbox's field name.
            subgroupField = subgroupsMap.get( formField.getName() );
        }

        // Unchecking hides the subgroup and clears its values, and checking shows it again with
        // its defaults restored.
        if (subgroupField != null) {
            subgroupField.setVisible( isChecked );
            if ( !isChecked ) {
                FormUiUtils.clearSubgroupValues( subgroupField );
            } else {
                FormUiUtils.resetSubgroupToDefaults( subgroupField );
            }
            adapter.notifyFieldChanged( subgroupField );
        }

        //Если чек-бокс отмечен
        //- проверить - не пуст ли "CustomGroupId"
        //- в "CustomGroupsMap" отыскать список полей с этим "CustomGroupId"
        //- в найденном списке List<FormField> - найти все с WidgetType==CHECKBOX - кроме отмеченного
        //-- обнулить Value
        //-- в SubgroupsMap отыскать соответствующий name
        //-- в найденном SubgroupField - скрыть и очистить значения
        //-- обновить адаптер
        final String customGroupsId = formField.getCustomGroupId();
        final Map<String, List<FormField>> customGroupMap = adapter.getCustomGroupsMap();
        final Map<String, FormField> fieldsMap = adapter.getFieldsMap();

        // Radio-like behaviour: only checking a box that has a non-empty custom group clears the
        // other boxes in that group; unchecking never affects them.
        if ( isChecked && !TextUtils.isEmpty( customGroupsId ) && customGroupMap != null && fieldsMap != null ) {
            //Проверяем, содержит ли карта{customGroupsMap} список полей по значению customGroupsId
            if ( customGroupMap.containsKey( customGroupsId ) ) {
                //Если содержит, то пробегаемся по списку полей
                for ( FormField formField1 : customGroupMap.get( customGroupsId ) ) {
                    // The checkbox that was just checked is skipped, identified by equals, so it
                    // stays "1".
                    if ( formField1.getWidgetType() == WidgetType.CHECKBOX && !formField1.equals( formField ) ) {
                        //меняем его значение на "0" и находим зависимое поле, скрываем его
                        formField1.setValue("0");
                        // Reset first so that a subgroup from the previous step is not reused when
                        // this field has none.
                        subgroupField = null;
                        if ( subgroupsMap != null ) {
                            subgroupField = subgroupsMap.get( formField1.getName() );
                        }
                        if ( subgroupField != null ) {
                            subgroupField.setVisible( false );
                            FormUiUtils.clearSubgroupValues( subgroupField );
                            adapter.notifyFieldChanged( subgroupField );
                        }
                        // Each cleared checkbox is redrawn, whether or not it has a subgroup.
                        adapter.notifyFieldChanged( formField1 );
                    }
                }
            }
        }

    }
}
