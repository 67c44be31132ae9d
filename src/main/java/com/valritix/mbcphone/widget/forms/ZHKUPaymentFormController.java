/*
 * Drives a screen that builds a payment ground string from structured fields. On creation it
 * either restores a ZHKUPayment from saved state or parses the incoming ground text into field
 * values with per-field regular expressions. drawForm then builds the field list once and wires a
 * button that follows the keyboard. The nested FormBuilder owns the list and its fields listener,
 * while DataHolder owns the payment that both read and update. On exit the form values are written
 * back into the payment, and its GroundFinalValue is returned under the same GROUND key the
 * constructor read.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.interfaces.IFieldsListController;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.ZHKUPayment;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.Keyboard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.format.DateUtils;
import app.format.FieldValidator;
import app.resources.ResourceIds;
import app.resources.StringIds;

/**
 * getFieldsListener returns null until drawForm has built the form. The activity layout must
 * contain the content, recyclerView, buildGroundBtn and activityRoot ids used below.
 */
public class ZHKUPaymentFormController implements IFieldsListController {

    /**
     * fieldsListener stays null until buildForm reaches the adapter setup, and it also stays null
     * when the structure has no editForm field set.
     */
    public static class FormBuilder extends EditFormBuilder {
        private ZHKUPaymentFieldsListener fieldsListener;

        public void buildForm(BaseStructure structureEx) {
            // A null pair ends the build early and leaves the list empty. Otherwise first is cast
            // to a SortedMap whose keys go to syncGroupData, and first and second together feed
            // the adapter.
            Pair pair = structureEx.getEditFormFieldsById("editForm");
            if (pair == null)
                return;

            // Both sync steps run before setData, so the maps the adapter receives have already
            // been processed.
            syncFormDataWithStructure((Map) pair.second, structureEx);
            syncGroupData(((SortedMap) pair.first).keySet());

			// формируем RecyclerView
			RecyclerView rv = (RecyclerView)formView.findViewById(ResourceIds.recyclerView);
			rv.setHasFixedSize(true);
			LinearLayoutManager llm = new LinearLayoutManager(formView.getContext());
			rv.setLayoutManager(llm);

			// A new listener is created for each build and kept in the field. getFieldsListener
			// and onBuildGroundClick both reach the fields through it.
			fieldsListener = new ZHKUPaymentFieldsListener(rv);

			// формируем Адаптер
			DocumentEditFormRVAdapter adapter = new DocumentEditFormRVAdapter();
			adapter.setFieldsListener(fieldsListener);
			adapter.setData((SortedMap) pair.first, (Map) pair.second);

			rv.setAdapter(adapter);

			// setupFormByData runs after the adapter already holds the data. The
			// notifyDataSetChanged that follows redraws the rows with whatever the setup changed.
			fieldsListener.setupFormByData();
			adapter.notifyDataSetChanged();
        }

        public ZHKUPaymentFieldsListener getFieldsListener() {
            return fieldsListener;
        }
    }

    public static class DataHolder {
        private ZHKUPayment data;

        /**
         * A null or empty ground leaves a fresh ZHKUPayment with no values set, not even ZHKUText
         * or GroundFinalValue.
         */
        public void createZHKUPayment(String existingGround) {
            data = new ZHKUPayment();

            if (TextUtils.isEmpty(existingGround))
                return;

            // распарсим основание с учетом формата значений в полях
            // для этого получаем список кодов полей итоговой структуры
            List<String> fieldCodes = new ArrayList<>(data.getMetaList().keySet());
            // Kept so it can be stored later as ZHKUText. The string actually searched is
            // normalized again separately.
            String normalizedGround = FieldValidator.normalizeGround(existingGround);
            Map<String, String> parsedFieldValues = new HashMap<>();

            // префиксы значений полей
            Map<String, String> fieldPrefixes = new HashMap<>();
            // Only fields with a non-null prefix get an entry, so fieldPrefixes.get returns null
            // for every other field, and those fields are matched by their bare pattern.
            for (String fieldCode : fieldCodes) {
                String prefix = FieldValidator.getFieldPrefix(fieldCode);
                if (prefix != null) {
                    fieldPrefixes.put(fieldCode, prefix);
                }
            }

            // регулярные выражения для поиска значений полей в основании
            Map<String, String> fieldPatterns = new HashMap<>(fieldCodes.size());
            for (String fieldCode : fieldCodes) {
                String prefix = fieldPrefixes.get(fieldCode);
                String pattern = null;
                // Field codes not listed here get no pattern and are never filled from the ground.
                // ZHKUText and GroundFinalValue are set separately afterwards. RoomNumber,
                // PlacementNumber and PhysicalPersonName share segmentPattern, so only their
                // prefixes, when present, keep them from matching the same text.
                switch (fieldCode) {
                    case "ZHKUId":
                        pattern = FieldValidator.zhkuIdPattern.toString();
                        break;
                    case "RoomNumber":
                    case "PlacementNumber":
                    case "PhysicalPersonName":
                        pattern = FieldValidator.segmentPattern.toString();
                        break;
                    case "PlacementUniqueId":
                        pattern = FieldValidator.uuidPattern.toString();
                        break;
                    case "PayPeriod":
                        pattern = FieldValidator.monthYearPattern.toString();
                        break;
                    case "DocumentId":
                        pattern = FieldValidator.documentIdPattern.toString();
                        break;
                    case "LegalPersonINN":
                        pattern = FieldValidator.innPattern.toString();
                        break;
                    case "CommonPersonalAccount":
                        pattern = FieldValidator.accountPattern.toString();
                        break;
                    default:
                        break;
                }
                if (pattern != null) {
                    // выражение ищется внутри строки, поэтому убираем привязку к началу и концу
                    if (pattern.startsWith("^")) {
                        pattern = pattern.substring(1);
                    }
                    // PayPeriod is excluded, so if its pattern ends with $ it keeps that anchor
                    // and can only match at the end of the ground.
                    if (pattern.endsWith("$") && !fieldCode.equals("PayPeriod")) {
                        pattern = android.support.v4.media.StringHelpers.dropLast(1, 0, pattern);
                    }
                    // For these two fields the prefix is optional, because the alternation accepts
                    // the value with or without it, while other prefixed fields require the
                    // prefix. For example, a prefix K and a pattern \d+ would give K\d+|\d+.
                    if ((fieldCode.equals("PlacementUniqueId") || fieldCode.equals("PayPeriod")) && prefix != null) {
                        pattern = prefix + pattern + "|" + pattern;
                    } else if (prefix != null) {
                        pattern = prefix + pattern;
                    }
                    fieldPatterns.put(fieldCode, pattern);
                }
            }

			// с помощью регул выр. вычленяем значения полей из основания
			if (!fieldPatterns.isEmpty()) {
				String groundForParsing = FieldValidator.normalizeGround(existingGround);
				if (!TextUtils.isEmpty(groundForParsing)) {
					for (Map.Entry<String, String> entry : fieldPatterns.entrySet()) {
						String fieldCode = entry.getKey();
						// The parentheses make group 1 span the whole alternation, so it is the
						// full match including any prefix. find takes only the leftmost match, and
						// each field is searched on its own.
						Matcher matcher = Pattern.compile("(" + entry.getValue() + ")").matcher(groundForParsing);
						String value = matcher.find() ? matcher.group(1) : null;
						if (value == null)
							continue;
						String prefix = fieldPrefixes.get(fieldCode);
						// The prefix is cut only when the match starts with it, and a bare match
						// from the optional-prefix alternation is kept as is. Continuing the
						// example, a match of K42 becomes 42.
						if (prefix != null && value.startsWith(prefix)) {
							value = value.substring(prefix.length());
						}
						parsedFieldValues.put(fieldCode, value);
					}
				}
			}

			// Each parsed value is stored as a String except PayPeriod, which is parsed as MM.yyyy
			// into a Long. If that parse returns null, PayPeriod stays unset while ZHKUText is
			// still filled, because the map is not empty.
			for (Map.Entry<String, String> entry: parsedFieldValues.entrySet()) {
				// передаем дату как java.lang.Long
				if ("PayPeriod".equals(entry.getKey())) {
					Long lvalue = DateUtils.parseServerDate(entry.getValue(), "MM.yyyy");
					if (lvalue != null) {
						data.setValueByFieldName(entry.getKey(), lvalue);
					}
				} else {
					data.setValueByFieldName(entry.getKey(), entry.getValue());
				}
			}

			// текст основания сохраняем, только если удалось выделить значения полей
			data.setValueByFieldName("ZHKUText", parsedFieldValues.isEmpty() ?
					"" : normalizedGround);

			// первичное значение основания
			data.setValueByFieldName("GroundFinalValue", existingGround);
		}

        public ZHKUPayment getData() {
            return data;
        }

        public void setData(ZHKUPayment data) {
            this.data = data;
        }
    }

    private Activity context;

    private FormBuilder formBuilder;
    private DataHolder dataHolder;

    /**
     * Uptime in milliseconds of the last accepted build-ground click. Starting at 0 lets the first
     * click pass once the device has been up for at least a second.
     */
    private long btnLastClickTime = 0;

    /**
     * Saved state under DATA takes precedence over the intent. Without it, the launching intent
     * must carry extras, and its GROUND string, which may be null, is parsed into a new payment.
     */
    public ZHKUPaymentFormController(Activity ctx, Bundle bundle) {
        this.context = ctx;
        formBuilder = new FormBuilder();
        dataHolder = new DataHolder();

        if (bundle != null && bundle.containsKey("DATA")) {
            dataHolder.setData((ZHKUPayment) bundle.getParcelable("DATA"));
        } else {
            String existingGround = context.getIntent().getExtras().getString("GROUND");
            dataHolder.createZHKUPayment(existingGround);
        }
    }

    /**
     * Static entry point to the private click handler, taking the controller explicitly so that
     * code outside the instance can call it.
     */
    public static void handleBuildGroundClick(ZHKUPaymentFormController controller, View v) {
        controller.onBuildGroundClick(v);
    }

    /**
     * Reached from the default branch of KeyboardLayoutListener. It applies the same Keyboard
     * routine that the scroll listener in drawForm uses.
     */
    public static void adjustForKeyboard(View rootView, RecyclerView recyclerView, Button button, int buttonBottomMargin) {
        positionButton(rootView, recyclerView, button, buttonBottomMargin);
    }

    /**
     * Ignored clicks do not update btnLastClickTime. With clicks at 5000, 5600 and 6100 ms of
     * uptime, the second is dropped (600 < 1000) and the third runs (1100 ms after the last
     * accepted click).
     */
    private void onBuildGroundClick(View v) {
        // защитимся от быстрого двойного нажатия на кнопку
        if (SystemClock.elapsedRealtime() - btnLastClickTime < 1000L) {
            return;
        }
        btnLastClickTime = SystemClock.elapsedRealtime();

        // прикажем контроллеру полей построить основание
        formBuilder.getFieldsListener().onBuildGroundBtnClick();
        // Hides the keyboard only after the fields listener has built the ground, using the form
        // view as the anchor.
        Keyboard.hideKeyboard(formBuilder.getFormView());
    }

    private static void positionButton(View rootView, RecyclerView recyclerView, Button button, int buttonBottomMargin) {
        Keyboard.positionBelowKeyboardInList(rootView, recyclerView, button, buttonBottomMargin);
    }

    @Override
    public void drawForm() {
        // The form is built only on the first call. Later calls reuse the existing view but set
        // the button text and register the click, layout and scroll listeners again.
        if (formBuilder.getFormView() == null) {
            // setFormView must come before buildForm, because buildForm looks up the RecyclerView
            // through formView.
            formBuilder.setFormView(context.findViewById(ResourceIds.content));
            formBuilder.buildForm(dataHolder.getData());
        }

        Button buildGroundBtn = (Button)context.findViewById(ResourceIds.buildGroundBtn);
        buildGroundBtn.setText(LocalizationUtils.getLocalizedString(context, StringIds.addToGround));
        // 11 - обработчик кнопки построения основания
        buildGroundBtn.setOnClickListener(new FormClickDispatcher(this, 11));

        final View activityRootView = context.findViewById(ResourceIds.activityRoot);
        final RecyclerView recyclerView = (RecyclerView) context.findViewById(ResourceIds.recyclerView);
        final Button button = buildGroundBtn;
        // The cast requires the button's parent to be a RelativeLayout. The margin is read once
        // here and passed unchanged to every later reposition.
        final int buttonBottomMargin = ((RelativeLayout.LayoutParams) buildGroundBtn.getLayoutParams()).bottomMargin;

        // кнопка перемещается вслед за клавиатурой
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(activityRootView, recyclerView, button, buttonBottomMargin, 5));
        ((RecyclerView)context.findViewById(ResourceIds.recyclerView)).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Runs on every scroll step, using the RecyclerView passed to the callback and the
                // root, button and margin captured above.
                Keyboard.positionBelowKeyboardInList(activityRootView, recyclerView, button, buttonBottomMargin);
            }
        });
    }

    @Override
    public IFieldViewListener getFieldsListener() {
        // Null until drawForm has built the form from a structure that has an editForm field set.
        return formBuilder.getFieldsListener();
    }

    /**
     * Form values are synced into the payment first so that edits reach GroundFinalValue. An unset
     * value is sent as an empty string under GROUND with RESULT_OK.
     */
    public void onFormExit() {
        // обновим данные по данным из компонент
        formBuilder.syncStructureWithFormData(dataHolder.getData());

        // подготовим данные для передачи на предыдущий экран
        String ground = dataHolder.getData().getMetaFieldByName("GroundFinalValue").getValueAsString("");
        Intent intent = new Intent();
        intent.putExtra("GROUND", ground);
        context.setResult(Activity.RESULT_OK, intent);
        context.finish();
    }

    @Override
    public void saveState(Bundle savedInstanceState) {
        // A null payment saves nothing, so the next constructor finds no DATA key and parses the
        // intent's GROUND again.
        if (dataHolder.getData() != null) {
            formBuilder.syncStructureWithFormData(dataHolder.getData());

            savedInstanceState.putParcelable("DATA", dataHolder.getData());
        }
    }
}
