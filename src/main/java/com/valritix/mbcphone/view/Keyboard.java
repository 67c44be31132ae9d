package com.valritix.mbcphone.view;

import app.resources.ResourceIds;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.widget.fields.FormFieldWidget;

public final class Keyboard {

    private Keyboard() { }

    /**
     * Возвращает имя текущего сфокусированного FormField'а. Принцип работы таков:
     * - получаем текущий активный view в активити
     * - смотрим, что он имеет тип EditText и не заблокирован
     * - двигаемся "вверх" по view-иерархии, пока не наткнемся либо на FormFieldWidget, либо
     * на RecyclerView.
     * - если наткнулись на FormFieldWidget, возвращаем имя его FormField'а.
     *
     * @param activity текущее активити.
     * @return имя FormField'а или null, если не найдено.
     */
    public static String getFocusedFormFieldName(Activity activity) {
        View elementFld = activity.getCurrentFocus();
        if (elementFld == null || !(elementFld instanceof EditText) || !elementFld.isEnabled()) {
            return null;
        }

        ViewParent viewParent = elementFld.getParent();

        // The walk stops at a RecyclerView, so fields inside list items never report a name.
        while (!(viewParent instanceof FormFieldWidget) && !(viewParent instanceof RecyclerView)) {
            if (viewParent == null) {
                return null;
            }
            viewParent = viewParent.getParent();
        }

        FormFieldWidget fieldWidget = (viewParent instanceof FormFieldWidget) ? (FormFieldWidget) viewParent : null;

        return fieldWidget != null ? fieldWidget.getFormField().getName() : null;
    }

    public static void hideKeyboardFromActivity(Activity activity) {
        final View currentFocus = activity.getCurrentFocus();
        // Falls back to the activity root because a window token is needed even when nothing has
        // focus.
        final View view = currentFocus != null ? currentFocus : activity.findViewById(ResourceIds.activityRoot);
        hideKeyboard(view);
    }

    public static void hideKeyboard(final View view) {
        if (view != null) {
            final InputMethodManager imm = (InputMethodManager) view.getContext().
                    getSystemService(Activity.INPUT_METHOD_SERVICE);
            // Tries both the view's own window and the application window, so the keyboard is
            // hidden whichever one owns it.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    public static void clearFocusAndHideKeyboard(Activity activity) {

        // Сброс фокуса текущего.
        final View currentFocus = activity.getCurrentFocus();
        if (currentFocus != null) { // если есть сфокусированное поле
            currentFocus.clearFocus(); // сбрасываем выбор текущего поля
        }
        hideKeyboardFromActivity(activity);
    }


    /**
     * Gets if the keyboard is currently shown.
     *
     * @param rootView the root view in activity.
     * @return true if shown and false otherwise.
     */
    public static boolean isKeyboardShown(View rootView) {
        final Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        final Display display = ((WindowManager) rootView.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        final Point screenSize = new Point();
        display.getSize(screenSize);
        // This is the screen height minus the visible frame, so it includes system bars; only a
        // difference above 200 dp counts as the keyboard.
        final float keyboardHeight = screenSize.y - (r.bottom - r.top);
        return keyboardHeight > TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200.0F,
                rootView.getContext().getResources().getDisplayMetrics());
    }

    /**
     * Выравнивает view alignView относительно клавиатуры. Если она не раскрыта, то выравнивает
     * по низу родителя hostScrollView с отступом pseudoIndentPx. Если раскрыта, размещает
     * сразу под видимым содержимым hostScrollView.
     *
     * @param viewBelow      View, по которому определяется, раскрыта ли клавиатура.
     * @param hostScrollView Текущая ScrollView
     * @param alignView      выравниваемое view.
     * @param pseudoIndentPx число пикселов от нижнего края родителя hostScrollView, при выравнивании
     *                       по нижней границе.
     */
    public static void positionBelowKeyboardInScroll(
            View viewBelow,
            NestedScrollView hostScrollView,
            View alignView,
            int pseudoIndentPx
    ){
        if(isKeyboardShown(viewBelow)) {
            View form = hostScrollView.getChildAt(0);
            Rect formRect = new Rect();
            form.getLocalVisibleRect(formRect);
             // добавляем нижний margin:
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) form.getLayoutParams();
            int bottomMargin = mlp.bottomMargin;

            // The form's visible height plus its bottom margin, measured from the scroll view's
            // top.
            int formBottom = hostScrollView.getTop() + formRect.bottom - formRect.top + bottomMargin;
            int allignViewTop = formBottom + alignView.getMeasuredHeight();

            // Bounds are set directly without requesting a layout, so the next layout pass can
            // overwrite them.
            alignView.setTop(allignViewTop - alignView.getMeasuredHeight());
            alignView.setBottom(allignViewTop);

        } else {
            View rootView = ((View)hostScrollView.getParent());

            alignView.setTop(rootView.getBottom() - pseudoIndentPx - alignView.getMeasuredHeight());
            alignView.setBottom(rootView.getBottom() - pseudoIndentPx);
        }
    }

    /**
     * Выравнивает view allignView относительно клавиатуры. Если она не раскрыта, то выравнивает
     * по низу родителя recyclerView с отступом pseudoIndentSize. Если раскрыта, размещает
     * под последним элементом списка, когда он виден, иначе скрывает allignView.
     *
     * @param viewBelow      View, по которому определяется, раскрыта ли клавиатура.
     * @param recyclerView Текущая RecyclerView.
     * @param allignView      выравниваемое view.
     * @param pseudoIndentSize число пикселов отступа от нижнего края родителя recyclerView,
     *                         при выравнивании по нижней границе.
     */
    public static void positionBelowKeyboardInList(
            View viewBelow,
            RecyclerView recyclerView,
            View allignView,
            int pseudoIndentSize
    ){
        if (isKeyboardShown(viewBelow)) {
            LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastItemIdx = llm.findLastVisibleItemPosition();

            // Assumes an adapter and a LinearLayoutManager; both are cast or dereferenced without
            // null checks.
            if(lastItemIdx != RecyclerView.NO_POSITION
                    && lastItemIdx==recyclerView.getAdapter().getItemCount() - 1) { // be last on list and visible
                View lastItemView = llm.findViewByPosition(lastItemIdx);
                 // добавляем нижний margin:
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lastItemView.getLayoutParams();
                int bottomMargin = mlp.bottomMargin;

                int top = ((View) recyclerView.getParent()).getTop();
                int listScrollY = top + recyclerView.getTop();
                int y = listScrollY + lastItemView.getBottom() + bottomMargin;
                // Adding and then subtracting the height leaves top at y, so the view is placed
                // just below the last item.
                allignView.setTop(y + allignView.getMeasuredHeight() - allignView.getMeasuredHeight());
                allignView.setBottom(y + allignView.getMeasuredHeight());

                allignView.setVisibility(View.VISIBLE);
            } else {
                allignView.setVisibility(View.GONE);
            }
        } else {

            View rootView = (View)recyclerView.getParent();
            allignView.setTop(rootView.getBottom() - pseudoIndentSize - allignView.getMeasuredHeight());
            allignView.setBottom(rootView.getBottom() - pseudoIndentSize);
            allignView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * See {@link #isKeyboardShown(View)}.
     */
    public static boolean isVisible(View rootView) {
        return isKeyboardShown(rootView);
    }

    /**
     * See {@link #positionBelowKeyboardInList(View, RecyclerView, View, int)}.
     */
    public static void updateButtonPosition(View viewBelow, RecyclerView recyclerView, View allignView, int pseudoIndentSize) {
        positionBelowKeyboardInList(viewBelow, recyclerView, allignView, pseudoIndentSize);
    }

    /**
     * See {@link #hideKeyboardFromActivity(Activity)}.
     */
    public static void hide(Activity activity) {
        hideKeyboardFromActivity(activity);
    }

    /**
     * See {@link #positionBelowKeyboardInList(View, RecyclerView, View, int)}.
     */
    public static void adjustLayout(View viewBelow, RecyclerView recyclerView, View allignView, int pseudoIndentSize) {
        positionBelowKeyboardInList(viewBelow, recyclerView, allignView, pseudoIndentSize);
    }

    /**
     * See {@link #positionBelowKeyboardInList(View, RecyclerView, View, int)}.
     */
    public static void updateActionButtonPosition(View viewBelow, RecyclerView recyclerView, View allignView, int pseudoIndentSize) {
        positionBelowKeyboardInList(viewBelow, recyclerView, allignView, pseudoIndentSize);
    }
}
