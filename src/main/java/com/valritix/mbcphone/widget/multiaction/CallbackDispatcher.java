/*
 * Gathers many unrelated callback interfaces into one class: each callback casts the stored target
 * to the type it expects and forwards the call, and some callbacks pick their branch by the mode
 * code given at construction. A dispatcher is only usable for the callbacks whose expected type
 * matches its target; calling any other one throws ClassCastException. SelectionActionHandler
 * installs one as the actions dialog's listener, where onActionClick turns the chosen action into
 * an ActionScenario for the selected documents and launches it.
 */
package com.valritix.mbcphone.widget.multiaction;

import android.view.View;

import androidx.camera.core.impl.ImageReaderProxy;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;

import app.format.ActionFlow;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import app.rennetia.error.RenneTiaError;
import app.rennetia.error.SignCallback;
import validation.KeyValidator;

import com.valritix.mbcphone.dialogs.DialogActionListener;
import com.valritix.mbcphone.structures.DocumentAction;
import com.valritix.mbcphone.widget.action.model.ActionDataType;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.action.model.ActionStage;
import com.valritix.mbcphone.widget.action.model.ActionType;
import com.valritix.mbcphone.widget.action.model.CompositeAction;
import com.valritix.mbcphone.widget.action.model.LaunchPoint;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.UploadFollowUp;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.FirebaseApp;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.Qualified;
import com.google.firebase.heartbeatinfo.DefaultHeartBeatController;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import okhttp3.AsyncDns;
import okhttp3.Call;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.internal.Util;

import ru.webim.android.sdk.Message;
import ru.webim.android.sdk.MessageStream;
import ru.webim.android.sdk.MessageTracker;
import ru.webim.android.sdk.impl.MessageStreamImpl;
import ru.webim.android.sdk.impl.backend.callbacks.DefaultCallback;
import ru.webim.android.sdk.impl.items.responses.DefaultResponse;
import ru.webim.android.sdk.impl.UnsentMessageResender;
import ru.webim.android.sdk.impl.TrackerPageCallback;

import tech.brisavik.sdk.core.ApiTask;

public final class CallbackDispatcher implements DialogActionListener, SynchronizationGuard.CriticalSection, AccessibilityViewCommand,
        ComponentFactory, OnCompleteListener, ImageReaderProxy.OnImageAvailableListener, Dns, EventListener.Factory,
        MessageTracker.GetMessagesCallback, DefaultCallback, ActionResultHandler {
   /**
    * Picks the branch in handleResult, create(ComponentContainer), execute and receive; the other
    * callbacks ignore it.
    */
   public final int mode;
   /**
    * Held as Object and cast on each call; its real type has to match whichever callback is
    * invoked.
    */
   public final Object target;

   public CallbackDispatcher(Object target, int mode) {
      this.mode = mode;
      this.target = target;
   }

   public void handleResult(RenneTiaError error) {
      // Modes 16 and 17 both report the error through ApiTask.onResult with a null first argument;
      // every other mode, including 0, treats the target as a SignCallback.
      switch(this.mode) {
            case 16:
               ((ApiTask)this.target).onResult(null, error);
               break;

            case 17:
               ((ApiTask)this.target).onResult(null, error);
               break;

            default:
               ((SignCallback)this.target).onLoadError(error);
            }
   }

   @Override
   public void onImageAvailable(ImageReaderProxy update) {
      KeyValidator validator = (KeyValidator)this.target;
      // Only the counter update happens under the validator's lock; process runs after the lock is
      // released.
      synchronized(validator.lock) {
         ++validator.pendingCount;
      }

      validator.process(update);
   }

   @Override
   public Object create(ComponentContainer container) {
      switch(this.mode) {
            // Mode 6 returns the target itself as the component; any other mode treats the target
            // as a Qualified and passes it with the container to DefaultHeartBeatController.
            case 6:
               return this.target;
            default:
               return DefaultHeartBeatController.c((Qualified)this.target, container);
         }
   }

   @Override
   public Object execute() {
      // Each mode fixes the type the target must have; mode 3 and the default branch act only for
      // their effects and return null.
      switch(this.mode) {
            case 1:
               return ((com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore)this.target)
                       .loadClientMetrics();
            case 2:
               return ((com.google.android.datatransport.runtime.scheduling.persistence.EventStore)this.target).cleanUp();
            case 3:
               ((UploadFollowUp)this.target).clientHealthMetricsStore.resetClientMetrics();
               return null;
            default:
               com.google.android.datatransport.runtime.scheduling.jobscheduling.ActiveContextsScheduler initializer = (com.google.android.datatransport.runtime.scheduling.jobscheduling.ActiveContextsScheduler)this.target;
               // Every active context loaded from the event store gets its own schedule call, with
               // 1 as the second argument.
               for (TransportContext transportContext : initializer.eventStore.loadActiveContexts()) {
                  initializer.workScheduler.schedule(transportContext, 1);
               }

               return null;
         }
   }

   @Override
   public List lookup(String hostname) {
      // The target must be an AsyncDns array; the hostname is passed on unchanged.
      return AsyncDns.Companion.a((AsyncDns[])this.target, hostname);
   }

   @Override
   public void onActionClick(Object item) {
      // item is the DocumentAction chosen in the dialog; the handler's documentType and
      // selectedIds were filled by a controller's onActionsClick just before showActions.
      DocumentAction documentAction = (DocumentAction)item;
      SelectionActionHandler handler = (SelectionActionHandler)this.target;
      String action = documentAction.action;
      String documentType = handler.documentType;
      Set selectedIds = handler.selectedIds;
      LinkedList actions;
      // Only the two fast-pay document types get the hand-built list below; every other type gets
      // its action list from ActionFlow.buildActions.
      if (!"SystemFastPay".equals(documentType) && !"SystemFastPayBack".equals(documentType)) {
         actions = ActionFlow.buildActions(documentType, action, ActionDataType.SELECTION);
      } else {
         actions = new LinkedList<>();
         // For SIGN_GET_PAM_SEND the order is an optional sign confirmation, then save, sign and a
         // send step with one main stage; a type needing confirmation gets four actions, any other
         // type three.
         if ("SIGN_GET_PAM_SEND".equals(action)) {
            if (ActionFlow.isSignConfirmRequired(documentType)) {
               actions.add(ActionFlow.buildConfirmAction(ActionType.CONFIRM_SIGN));
            }

            actions.add(ActionFlow.buildSaveAction(documentType, ActionDataType.SELECTION));
            actions.add(ActionFlow.buildSignAction());
            LinkedList<CompositeAction.Step> steps = new LinkedList<>();
            steps.add(new CompositeAction.Step(ActionStage.MAIN,
                    "com.valritix.mbcphone.threads.worker.SbpMultiPAMDataWorker.", 188));
            actions.add(new CompositeAction(ActionType.SEND, steps));
         } else {
            // Fast-pay types accept only SIGN_GET_PAM_SEND and SEND; any other action code throws
            // instead of launching.
            if (!"SEND".equals(action)) {
               throw new IllegalArgumentException("Unsupported SBP multi-action: " + action);
            }

            // SEND alone yields a one-item list holding just the send step.
            LinkedList<CompositeAction.Step> steps = new LinkedList<>();
            steps.add(new CompositeAction.Step(ActionStage.MAIN,
                    "com.valritix.mbcphone.threads.worker.SbpMultiPAMDataWorker.", 188));
            actions.add(new CompositeAction(ActionType.SEND, steps));
         }
      }

      // The scenario carries the selected IDs and marks the list as its launch point; it starts
      // through the launcher that SelectionActionHandler registered with its fragment.
      ActionScenario scenario = new ActionScenario(documentType, action, actions)
              .setDataType(ActionDataType.SELECTION).setSelectionIDs(selectedIds)
              .setLaunchPoint(LaunchPoint.LIST);
      handler.actionLauncher.launch(scenario);
   }

   @Override
   public void onComplete(Task task) {
      // The token deletion has ended: the app itself is deleted now.
      ((FirebaseApp)this.target).delete();
   }

   @Override
   public void onSuccess(Object response) {
      // The target must be a ChatStartedCallback and the response a DefaultResponse; both go to
      // MessageStreamImpl unchanged.
      MessageStreamImpl.d((MessageStream.ChatStartedCallback)this.target, (DefaultResponse)response);
   }

   @Override
   public boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
      // The drag handle's own click action expands or collapses its bottom sheet.
      return ViewCompat.performAccessibilityAction((BottomSheetDragHandleView)this.target,
              AccessibilityNodeInfoCompat.ACTION_CLICK, null);
   }

   @Override
   public void receive(List messages) {
      // Mode 13 treats the target as a message tracker; every other mode as an unsent-message
      // resender.
      switch(this.mode) {
            case 13:
               ru.webim.android.sdk.impl.MessageTrackerImpl tracker = (ru.webim.android.sdk.impl.MessageTrackerImpl)this.target;
               MessageTracker.GetMessagesCallback callback = tracker.pageCallback;
               // A null pageCallback means no page request is waiting, so the messages are
               // dropped.
               if (callback != null) {
                  int limit = tracker.pageLimit;
                  // The pending callback and limit are cleared before the page callback runs, so a
                  // request set up from inside that callback is not cleared by this code
                  // afterwards; reading is reset only after delivery.
                  tracker.pageCallback = null;
                  tracker.pageLimit = 0;
                  new TrackerPageCallback(tracker, limit, callback).receive(messages);
                  tracker.reading = false;
               }
               break;

            default:
               UnsentMessageResender resender = (UnsentMessageResender)this.target;
               // Messages are resent only while the resender is running; otherwise the list is
               // ignored. Each resend passes null as its second argument.
               if (resender.running) {
                  for (Message message : (List<Message>)messages) {
                     resender.stream.resendMessage(message, null);
                  }
               }
            }
   }

   @Override
   public EventListener create(Call call) {
      // The target must be an EventListener; it is wrapped as a factory and asked for the listener
      // for this call.
      return Util.asFactory((EventListener)this.target).create(call);
   }
}
