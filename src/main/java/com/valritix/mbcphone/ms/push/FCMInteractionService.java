/*
 * Connects the app to one or more named Firebase projects and relays incoming pushes inside the
 * process. init creates a FirebaseApp for each configured project name and skips names that
 * already exist. callRegistration deletes and recreates the apps it is asked to register, then
 * requests a token from each and collects the answers in one shared PushRegistrationAndCallbacks
 * object. reset deletes the tokens and the non-default apps. As a FirebaseMessagingService it
 * reruns registration on every new token and rebroadcasts received or deleted messages through
 * LocalBroadcastManager, whose instance onCreate sets before any message callback.
 */
package com.valritix.mbcphone.ms.push;

import android.content.Context;
import android.content.Intent;

import androidx.camera.core.processing.ConfirmAndTokenListener;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.Task;
import com.google.common.reflect.PushRegistrationAndCallbacks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import push.PushSenderParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Сервис для взаимодействия с Firebase Cloud Messaging
 */
public class FCMInteractionService extends FirebaseMessagingService {

  /**
   * Set in onCreate and used only by the two message callbacks, which the service lifecycle runs
   * after creation.
   */
  private LocalBroadcastManager broadcaster;

  // ---------------------------------------------------------------------------------
  public static void callRegistration(PushSenderParams pushSenderParams,
      Context context) {
    PushRegistrationAndCallbacks registration = new PushRegistrationAndCallbacks(pushSenderParams, context);
    Map paramsForRegistration = pushSenderParams.getPushSenderParamsForRegistration();
    registration.projects = paramsForRegistration;
    // A null or empty registration map leaves registration.tokens unset and starts no token requests at
    // all.
    if (paramsForRegistration != null && !paramsForRegistration.isEmpty()) {
      // Sized to the project count. The catch below stores null here for a project whose app or
      // token request could not be set up.
      registration.tokens = new HashMap<>(((Map) registration.projects).size());
      // удаляем уже существующие приложения, которые будут зарегистрированы заново
      for (FirebaseApp app : FirebaseApp.getApps(context)) {
        Map registeredParams = (Map) registration.projects;
        // Only apps whose names are keys of the registration map are deleted, and all others stay.
        // Deleting first matters because initializeApp below reuses the same names, and
        // FirebaseApp rejects a name that is already taken.
        if (registeredParams.containsKey(app.getName())) {
          try {
            app.delete();
          } catch (Exception e) {
          }
        }
      }
      // Each project is initialised under its map key as the app name, and its token arrives
      // asynchronously in the listener, which is given the shared registration and the project
      // name.
      for (Map.Entry entry : (Set<Map.Entry>) ((Map) registration.projects).entrySet()) {
        String projectName = (String) entry.getKey();
        try {
          FirebaseMessaging messaging = FirebaseApp.initializeApp(context,
              PushRegistrationAndCallbacks.firebaseOptions((CMProjectParams) entry.getValue()), projectName).get(FirebaseMessaging.class);
          messaging.getToken().addOnCompleteListener(new ConfirmAndTokenListener(18, registration, projectName));
        } catch (Exception e) {
          ((HashMap) registration.tokens).put(projectName, null);
          // A project that failed before any listener was attached is recorded as a null token,
          // and the all-answered check runs at once for it.
          registration.sendTokensWhenAllAnswered();
        }
      }
    }
  }

  // ---------------------------------------------------------------------------------
  public static List<String> getAllNameFirebaseApp(Context context) {
    //возвращает массив всех имен существующих приложений
    List<FirebaseApp> allFireBase = FirebaseApp.getApps(context);
    ArrayList<String> allNameFireBaseApp = new ArrayList<String>();
    for (FirebaseApp firebaseApp : allFireBase) {
      allNameFireBaseApp.add(firebaseApp.getName());
    }
    return allNameFireBaseApp;
  }

  // ---------------------------------------------------------------------------------
  @Override
  public void onNewToken(String newToken) {
    // A new token triggers a full re-registration of every project from the Application's
    // PushSenderParams, so the Application class must implement PushSenderParams for this cast.
    callRegistration(((PushSenderParams) this.getApplication()), getApplicationContext());
  }

  // ---------------------------------------------------------------------------------
  public static boolean init(PushSenderParams pushSenderParams, Context context) {
    Map<String, CMProjectParams> map = pushSenderParams.getPushSenderParamsForInitialization();
    // Returns false for a null or empty map, or as soon as one initializeApp throws. Apps created
    // before that failure stay initialised, and unlike callRegistration, existing names are kept
    // rather than replaced.
    if (map != null && !map.isEmpty()) {
      for (Map.Entry<String, CMProjectParams> m : map.entrySet()) {
        String currentProjectName = m.getKey();
        CMProjectParams currentProjectParams = m.getValue();
        //Проверка на то, что мы не перезаписываем уже существующие приложения
        if (!isInitAppInFirebase(context, currentProjectName)) {
          //добавляем дополнительные приложения
          try {
            FirebaseApp.initializeApp(context, PushRegistrationAndCallbacks.firebaseOptions(currentProjectParams),
                currentProjectName);
          } catch (Exception ex) {
            return false;
          }
        }
      }
      return true;
    } else {
      return false;
    }
  }

  // ---------------------------------------------------------------------------------
  public static boolean isInitAppInFirebase(Context context, String nameProject) {
    // A linear scan over the current app names. init uses it to avoid calling initializeApp on a
    // name that is already taken.
    return getAllNameFirebaseApp(context).contains(nameProject);
  }

  // ---------------------------------------------------------------------------------
  public static void reset(Context context) {

    for (FirebaseApp app : FirebaseApp.getApps(context)) {
      String name = app.getName();
      // The default app is never touched, and only the extra named apps are torn down.
      if (FirebaseApp.DEFAULT_APP_NAME.equals(name))
        continue;
      // The app is deleted in the completion listener, which runs whether deleteToken succeeds or
      // fails. Because of that, reset returns before any app is actually removed.
      try {
        FirebaseMessaging FM = app.get(FirebaseMessaging.class);
        if (FM == null)
          continue;
        // Without a token to delete the task is already complete, so the app is still deleted
        // below.
        Task<?> task = FM.deleteToken();

        // после завершения задачи удаляем само приложение
        task.addOnCompleteListener(completedTask -> app.delete());

      } catch (Exception e) {
        continue;
      }
    }
  }

  // ---------------------------------------------------------------------------------
  @Override
  public void onCreate() {
    broadcaster = LocalBroadcastManager.getInstance(this);
  }
  // ---------------------------------------------------------------------------------

  @Override
  public void onMessageReceived(RemoteMessage message) {
    // Only data-payload fields are forwarded, so a missing key becomes a null extra, except
    // messageid, which is added only when present. Receivers must register for the "ReceivePush"
    // action with LocalBroadcastManager.
    Intent intent = new Intent("ReceivePush");
    // Передадим в интент данные, пришедшие в пуше
    intent.putExtra("text", message.getData().get("text"));
    if (message.getData().containsKey("messageid"))
      intent.putExtra("messageid", message.getData().get("messageid"));
    intent.putExtra("messagetp", message.getData().get("messagetp"));
    intent.putExtra("subject", message.getData().get("subject"));
    // отправка данных
    broadcaster.sendBroadcast(intent);
  }
  // ---------------------------------------------------------------------------------

  @Override
  public void onDeletedMessages() {
    // Carries no extras. It only tells local receivers that FCM dropped pending messages for this
    // app.
    Intent intent = new Intent("PushMessagesDeleted");

    broadcaster.sendBroadcast(intent);
  }

}
