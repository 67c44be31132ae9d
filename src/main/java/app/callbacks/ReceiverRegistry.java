package app.callbacks;

import android.content.Intent;
import android.content.IntentFilter;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.application.UIDrawerReceiver;
import com.valritix.mbcphone.structures.LazyListHolder;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Интерфейс, определяющий работы с {@link android.content.BroadcastReceiver} на уровне UIDrawer
 * */
public interface ReceiverRegistry {
    /**
     * Получение {@link ConcurrentHashMap} с {@link UIDrawerReceiver}-ами, размещенными на реализующем
     * интерфейс  классе
     *
     * @return {@link ConcurrentHashMap}
     * */
    ConcurrentHashMap getReceivers();

    /**
     * Получение текущего инстанса {@link ReceiverRegistry}
     *
     * @return {@link ReceiverRegistry} инстанс реализующего класса
     * */
    ReceiverRegistry getInstance();

    /**
     * Метод для постановки на выполнение ожидающих в UIDrawer задач, связанных с получением интентов
     * */
    default void startReceivers() {
        // Registers one receiver per action key; each key is cast to String and must be one.
        ConcurrentHashMap receivers = getReceivers();
        if (receivers != null) {
            for (Object key : receivers.keySet()) {
                String action = (String) key;
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction( action );

                MBSClient.getAppContext().addUIDrawerReceiver( (UIDrawerReceiver) receivers.get( action ), intentFilter );

                //Если среди ожидающих задач есть задача не в состоянии 199 - отправляем интент
                LazyListHolder uiDrawerLazyList =
                        MBSClient.getAppContext().getPendingUITaskManager().getTasks( action );
                // Becomes false once a pending task reports a state other than 199, which then
                // triggers the broadcast below.
                boolean checkOnly = true;
                ReceiverRegistry receiverRegistry = getInstance();
                for (Object item : uiDrawerLazyList.getItems()) {
                    BaseUIDrawer uiDrawer = (BaseUIDrawer) item;
                    if (checkOnly) {
                        if (uiDrawer.getRuntimeState( receiverRegistry ) != 199) {
                            checkOnly = false;
                            break;
                        }
                    }
                }
                // The intent is sent at most once per action, and only when at least one pending
                // task is not in state 199.
                if (!checkOnly) {
                    Intent intent = new Intent(action);
                    intent.putExtra( "SendFrom", "IDefaultContext.startReceivers" );
                    MBSClient.getAppContext().getLBM().sendBroadcast( intent );
                }
            }
        }
    }

    /**
     * Очистка ресиверов на реализующем интерфейс классе.
     * */
    default void removeReceivers() {
        // Unregister before clearing; cleared entries could no longer be found to unregister.
        stopReceivers();
        ConcurrentHashMap receivers = getReceivers();
        if (receivers != null) {
            receivers.clear();
        }
    }

    /**
     * Отключение {@link UIDrawerReceiver}-ов на реализующем интерфейс классе
     * */
    default void stopReceivers() {
        // Unregisters the receivers but leaves the map unchanged, so startReceivers can register
        // them again.
        ConcurrentHashMap receivers = getReceivers();
        if (receivers != null) {
            for (Object key : receivers.keySet()) {
                String action = (String) key;
                UIDrawerReceiver receiver = (UIDrawerReceiver) receivers.get( action );
                //noinspection ConstantConditions
                MBSClient.getAppContext().deleteUIDrawerReceiver( receiver );
            }
        }
    }
}
