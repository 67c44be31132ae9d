package app.callbacks;

import android.os.Bundle;

/**
 * Callback для диалоговых окон выбора даты
 * */
public interface DateSelectListener {
    /**
     * Callback на выбор даты в диалоге
     *
     * @param date выбранная дата
     * */
    void onSelectDate(Bundle date);

    /**
     * Сброс выбранной в диалоге даты
     *
     * @param date выбранная дата
     * */
    void onClearDate(Bundle date);
}
