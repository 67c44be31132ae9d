package com.valritix.mbcphone;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIds;
import app.resources.StringIds;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valritix.mbcphone.activities.ActionFormActivity;
import com.valritix.mbcphone.activities.ActivityScreen;
import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.ExportActivity;
import com.valritix.mbcphone.activities.MainScreenActivity;
import com.valritix.mbcphone.activities.PaymentFormActivity;
import com.valritix.mbcphone.activities.RegisterPCKeyActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.bottomsheet.AccountBottomFragment;
import com.valritix.mbcphone.dialogs.bottomsheet.CustomersBottomFragment;
import com.valritix.mbcphone.dialogs.bottomsheet.PreviewBottomFragment;
import com.valritix.mbcphone.host.HostKeyStore;
import com.valritix.mbcphone.push.DeviceRegistrationService;
import com.valritix.mbcphone.push.PushHandlingService;
import com.valritix.mbcphone.push.PushSettingsService;
import com.valritix.mbcphone.screen.auth.login.SigninFragment;
import com.valritix.mbcphone.screen.auth.pin.PinCodeFragment;
import com.valritix.mbcphone.screen.auth.sms.SmsLoginFragment;
import com.valritix.mbcphone.screen.modules.AppSharedPreference;
import com.valritix.mbcphone.structures.DocumentAction;
import com.valritix.mbcphone.structures.MenuSection;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.BottomMenuUtils;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Supplier;

import bankserver.BankServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bank-server replacement and a signed-in app for Robolectric tests, reached through the
 * program's own path: AuthActivity -> AuthPresenter -> login interactors -> the intent of
 * MainScreenActivity. Users and data: stubs/bankserver/README.md.
 * <pre>
 *   &#64;BeforeClass public static void up() throws Exception { TestBank.start(); }
 *   &#64;AfterClass public static void down() { TestBank.stop(); }
 *
 *   Intent main = TestBank.loginAs("ivanov", "Ivanov#2024");   // session open, main data not loaded yet
 *   MainScreenActivity screen = Robolectric.buildActivity(MainScreenActivity.class, main).setup().get();
 *   TestBank.waitUntil(() -> ...);   // runs the main looper until the server's answers have landed
 * </pre>
 */
public final class TestBank {

    public static BankServer server;

    /** Installs the host key store and starts the server on a free port. */
    public static BankServer start() throws Exception {
        HostKeyStore.install();
        server = new BankServer(0).start();
        return server;
    }

    public static void stop() {
        server.stop();
    }

    /**
     * Replaces the LocalBroadcastManager singleton of the previous test: it keeps that test's
     * Application and the receivers of its activities (never destroyed), which then take the data
     * workers' broadcasts. Call it first in a test that builds activities itself. The one of this
     * test's Application stays: the app's managers (ActionManager...) hold it from their start.
     * The new one is made at once under the singleton's lock: a worker of the previous test still
     * running would otherwise make it again for its own Application, the context the receivers
     * (UIDrawerReceiver) read their drawers' queue from, and the main data's load stalled.
     * FileProvider's cache of its roots is emptied too: it keeps the previous test's files
     * directory, so a file of this test's is refused (the viewer is never started).
     */
    public static void freshApp() {
        try {
            Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            Field context = LocalBroadcastManager.class.getDeclaredField("mAppContext");
            context.setAccessible(true);
            Field lock = LocalBroadcastManager.class.getDeclaredField("mLock");
            lock.setAccessible(true);
            Application app = RuntimeEnvironment.getApplication();
            synchronized (lock.get(null)) {
                Object manager = instance.get(null);
                if (manager == null || context.get(manager) != app) {
                    instance.set(null, null);
                    LocalBroadcastManager.getInstance(app);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts AuthActivity against the server with the terms taken as accepted, and waits for its
     * first form (sign-in or PIN).
     */
    public static AuthActivity openAuth() {
        freshApp();
        bindPushServices();
        AppSharedPreference prefs = new AppSharedPreference(RuntimeEnvironment.getApplication());
        prefs.saveApiHost(server.getUrl());
        prefs.setTermsAgreementDate(System.currentTimeMillis());
        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class).setup().get();
        waitUntil(() -> content(activity) instanceof SigninFragment || content(activity) instanceof PinCodeFragment);
        return activity;
    }

    /** The bound services, kept running as the device keeps them (their handlers hold them weakly). */
    private static final List<Service> boundServices = new ArrayList<>();

    /**
     * Binds each push service to its intent as a device does: Robolectric's bindService otherwise
     * hands the app's connections a null binder.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void bindPushServices() {
        Application app = RuntimeEnvironment.getApplication();
        boundServices.clear();
        for (Class service : new Class[]{DeviceRegistrationService.class, PushHandlingService.class, PushSettingsService.class}) {
            Intent intent = new Intent(app, service);
            Service created = (Service) Robolectric.buildService(service, intent).create().get();
            boundServices.add(created);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(app, service), created.onBind(intent));
        }
    }

    /** Signs in by login and password typed into the sign-in form and its SIGN IN tapped; returns the main screen's intent. */
    public static Intent loginAs(String login, String password) {
        AuthActivity activity = openAuth();
        signIn(activity, login, password);
        return started(activity, MainScreenActivity.class);
    }

    /**
     * Signs in as loginAs does and builds the main screen; returns its controller once the user's
     * accounts are loaded.
     */
    public static ActivityController<MainScreenActivity> signedInMainScreen(String login, String password) {
        ActivityController<MainScreenActivity> main = Robolectric.buildActivity(MainScreenActivity.class,
                loginAs(login, password)).setup();
        waitUntil(() -> !MBSClient.getAppContext().getMainDataManager().bankData.accounts.isEmpty());
        closeSignInMessages(main.get());
        return main;
    }

    /**
     * Closes the messages the main page shows at the sign-in, each once it shows on top, as the user
     * does: the previous sign-in's (the session's lastAuth: the user signed in before) and the one of
     * the informational pushes on for his registered device (the bank's push settings), with their
     * OK, and the question of codes by SMS that follows it, with No. Returns once the page's data has
     * come (the user's accounts) and its loading is over (its progress dialog gone), and none is to
     * come (signInMessageToOpen: the bank's answer to the push settings is in and its message shown)
     * or shows.
     */
    public static void closeSignInMessages(AppCompatActivity screen) {
        try {
            waitUntil(() -> !closeSignInMessageOnTop() && !signInMessageToCome() && loaded(screen)
                    && !MBSClient.getAppContext().getMainDataManager().bankData.accounts.isEmpty());
        } catch (AssertionError timeout) {
            StringBuilder shown = new StringBuilder();
            for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    shown.append(" [").append(dialog.getClass().getSimpleName())
                            .append(onTop(dialog.getWindow().getDecorView()) ? " on top: " : " covered: ")
                            .append(texts(dialog.getWindow().getDecorView())).append(']');
                }
            }
            throw new AssertionError(timeout.getMessage() + ": messageToCome " + signInMessageToCome() + " (NeedShowLastAuth "
                    + MBSClient.getAppContext().getMainDataManager().sessionState.extras.getBoolean("NeedShowLastAuth", false)
                    + "), messageToOpen " + signInMessageToOpen() + " (push settings answered "
                    + (MBSClient.getAppContext().getPushManager().getPushSettingsHolder().infoPushOn != null) + ", message shown "
                    + MBSClient.getAppContext().getPushManager().getPushSettingsHolder().infoPushActivatedTextShown
                    + "), loaded " + loaded(screen) + ", accounts "
                    + MBSClient.getAppContext().getMainDataManager().bankData.accounts.size() + "; dialogs" + shown);
        }
    }

    /** The texts shown under root, for a failure's message. */
    private static String texts(View root) {
        List<View> views = new ArrayList<>();
        collect(root, android.widget.TextView.class, views);
        StringBuilder all = new StringBuilder();
        for (View view : views) {
            if (view.isShown()) {
                all.append('"').append(((android.widget.TextView) view).getText()).append("\" ");
            }
        }
        return all.toString();
    }

    /** Whether a message of the sign-in (closeSignInMessages) is still to show or shows. */
    private static boolean signInMessageToCome() {
        android.os.Bundle session = MBSClient.getAppContext().getMainDataManager().sessionState.extras;
        com.valritix.mbcphone.push.PushSettingsHolder push = MBSClient.getAppContext().getPushManager().getPushSettingsHolder();
        return session.getBoolean("NeedShowLastAuth", false) || signInMessageToOpen()
                || push.infoPushActivatedText != null && dialogShows(push.infoPushActivatedText)
                || push.authCodePushDisabledWarningText != null && dialogShows(push.authCodePushDisabledWarningText);
    }

    /**
     * Whether a message of the sign-in is still to open: the previous sign-in's not shown yet; the
     * bank's answer to the push settings that the main screen asks for once its settings service
     * connects (PushSettingsMessageHandler.onServiceConnected, while infoPushOn is null) still to come; or, the
     * answer in, its message or question (PushHelper.showPushSettingsDialogs) due and not shown yet:
     * the page shows it with its next data once ready (a session of a mode other than 0).
     */
    public static boolean signInMessageToOpen() {
        android.os.Bundle session = MBSClient.getAppContext().getMainDataManager().sessionState.extras;
        com.valritix.mbcphone.push.PushManager manager = MBSClient.getAppContext().getPushManager();
        com.valritix.mbcphone.push.PushSettingsHolder push = manager.getPushSettingsHolder();
        android.content.Context page = com.valritix.mbcphone.push.PushManager.getContext(manager);
        if (session.getBoolean("NeedShowLastAuth", false) && !dialogShows(session.getString("LastAuthMsg"))) {
            return true;
        }
        if (!(page instanceof MainScreenActivity) || com.valritix.mbcphone.push.PushManager.getPushSettingsConnection(manager) == null) {
            return false;
        }
        return push.infoPushOn == null || push.registrationState && manager.isPushEnabled()
                && androidx.core.app.NotificationManagerCompat.from(page).areNotificationsEnabled()
                && MBSClient.getAppContext().getMainDataManager().sessionState.mode != 0 && !MBSClient.getAppContext().isShareFileMode()
                && (push.infoPushOn && !push.infoPushActivatedTextShown && !android.text.TextUtils.isEmpty(push.infoPushActivatedText)
                || Boolean.FALSE.equals(push.authCodePushOn) && !push.authCodePushDisabledWarningShown
                && !android.text.TextUtils.isEmpty(push.authCodePushDisabledWarningText));
    }

    /**
     * Answers the message of the sign-in (closeSignInMessages) shown with nothing over it; whether one
     * was. None is answered while one is still to open (signInMessageToOpen): it would open over the
     * one tapped, as the tap runs the main looper.
     */
    public static boolean closeSignInMessageOnTop() {
        android.os.Bundle session = MBSClient.getAppContext().getMainDataManager().sessionState.extras;
        com.valritix.mbcphone.push.PushSettingsHolder push = MBSClient.getAppContext().getPushManager().getPushSettingsHolder();
        for (String message : new String[]{session.getBoolean("NeedShowLastAuth", false) ? session.getString("LastAuthMsg") : null,
                push.infoPushActivatedText, push.authCodePushDisabledWarningText}) {
            ShadowLooper.idleMainLooper(); // a window due now opens before the check, not between it and the tap
            if (signInMessageToOpen()) {
                return false;
            }
            View root = message != null && dialogShows(message) ? dialogView(message).getRootView() : null;
            if (root != null && coveringWindow(root) == null) {
                if (message.equals(push.authCodePushDisabledWarningText)) {
                    tap(((AlertDialog) ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog.getWindow().peekDecorView() == root)
                            .findFirst().get()).getButton(DialogInterface.BUTTON_NEGATIVE));
                } else {
                    tap(findText(root, "Dialog OK"));
                }
                return true;
            }
        }
        return false;
    }

    /** Whether the window of the root is shown with no modal window over it (TestBank.tap reaches it). */
    public static boolean onTop(View root) {
        return root.isShown() && coveringWindow(root) == null;
    }

    /** Types the login and password into the sign-in form and taps its SIGN IN, as a user does. */
    public static void signIn(AuthActivity activity, String login, String password) {
        type(activity.findViewById(app.resources.ResourceIds.login), login);
        type(activity.findViewById(app.resources.ResourceIds.pwd), password);
        tap(activity.findViewById(app.resources.ResourceIds.sign_in_btn));
    }

    /** Waits until the activity starts one of the given class and returns that intent. */
    public static Intent started(Activity activity, Class<? extends Activity> target) {
        Intent[] next = new Intent[1];
        waitUntil(() -> {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && target.getName().equals(intent.getComponent().getClassName())) {
                next[0] = intent;
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** The fragment in the activity's content frame (ResourceIds.contentFrame), or null. */
    public static Fragment content(AuthActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(app.resources.ResourceIds.contentFrame);
    }

    /** The first view under root showing the text, or null. */
    public static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown text field of the form's field (FormFieldWidget) of the name, the form scrolled to it, or null. */
    public static EditText field(Activity form, String name) {
        return (EditText) scrolled(form.getWindow().getDecorView(), root -> {
            List<View> fields = new ArrayList<>();
            collect(root, FormFieldWidget.class, fields);
            for (View field : fields) {
                if (field.isShown() && name.equals(((FormFieldWidget) field).getFormField().getName())) {
                    return field.findViewById(app.resources.ResourceIds.fieldValue);
                }
            }
            return null;
        });
    }

    /** The first view under root showing the text, the lists scrolled until it is shown, or null. */
    public static View listText(View root, String text) {
        return scrolled(root, view -> findText(view, text));
    }

    /** Whether a view under root shows the text, the lists scrolled until it is shown (listText). */
    public static boolean shows(View root, String text) {
        View view = listText(root, text);
        return view != null && view.isShown();
    }

    /** Whether the activity's window shows the text, its lists scrolled until it is shown. */
    public static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /** Waits until root shows each of the texts, scrolling the lists to find them. */
    public static void waitUntilShown(View root, String... texts) {
        waitUntil(() -> java.util.Arrays.stream(texts).allMatch(text -> shows(root, text)));
    }

    /** Waits until the activity's window shows each of the texts, scrolling the lists to find them. */
    public static void waitUntilShown(Activity screen, String... texts) {
        waitUntilShown(screen.getWindow().getDecorView(), texts);
    }

    /**
     * The view that find gives under root, the lists scrolled until it is shown as a finger scrolls
     * them (a list lays out only the rows in its window): each shown list from its start, half its
     * size a drag; else find's last answer (null or a hidden view).
     */
    public static View scrolled(View root, Function<View, View> find) {
        View found = find.apply(root);
        List<View> lists = new ArrayList<>();
        collect(root, RecyclerView.class, lists);
        for (int i = 0; (found == null || !found.isShown()) && i < lists.size(); i++) {
            RecyclerView list = (RecyclerView) lists.get(i);
            if (list.isShown()) {
                while (drag(list, -1f)) {
                    // back to the start
                }
                while (((found = find.apply(root)) == null || !found.isShown()) && drag(list, 0.5f)) {
                    // on to the end
                }
            }
        }
        return found;
    }

    /**
     * Drags the list along its axis by the part of its size as a finger does (it lays out the rows
     * brought in); whether it moved.
     */
    private static boolean drag(RecyclerView list, float part) {
        int offset = list.computeHorizontalScrollOffset() + list.computeVerticalScrollOffset();
        list.scrollBy((int) (part * list.getWidth()), (int) (part * list.getHeight()));
        return list.computeHorizontalScrollOffset() + list.computeVerticalScrollOffset() != offset;
    }

    /**
     * Brings the view into its window as a finger's scroll does: the lists and scroll views it lies
     * in scroll until it shows whole (View.requestRectangleOnScreen), then a layout pass.
     */
    private static void bringIntoView(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        ShadowLooper.idleMainLooper();
    }

    /** Adds the views of the type under view (itself included), in order. */
    public static void collect(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /**
     * Taps the view as a finger does: the view scrolled into its window, a touch (down, up) at the
     * centre of its part inside the window goes to the window's root (the activity's, dialog's or
     * sheet's decor view). The touch must reach the view, or the nearest parent that takes clicks
     * where the view takes none (a switch or radio button takes its own). Fails where a finger can't
     * tap: a view not shown (it or a parent hidden), disabled, with no area inside its window, or
     * under another view that takes the touch.
     */
    public static void tap(View view) {
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        if (!target.isClickable()) {
            throw new AssertionError("tap on a view that nothing takes clicks of: " + view);
        }
        if (!target.isEnabled()) {
            throw new AssertionError("tap on a disabled view: " + target);
        }
        boolean[] reached = new boolean[1];
        Object info = reflect(View.class, "mListenerInfo", target);
        View.OnTouchListener own = info == null ? null
                : (View.OnTouchListener) reflect(info.getClass(), "mOnTouchListener", info);
        target.setOnTouchListener((touched, event) -> {
            reached[0] = true;
            return own != null && own.onTouch(touched, event);
        });
        View taker;
        try {
            taker = touch(view);
        } finally {
            target.setOnTouchListener(own);
        }
        if (!reached[0]) {
            throw new AssertionError("the touch does not reach " + target + " (" + taker + " takes it)");
        }
        ShadowLooper.idleMainLooper();
    }

    /** Touches a view that takes touches and no clicks (a rating bar's stars) as a finger does; the touch must reach it. */
    public static void touchView(View view) {
        touchView(view, 0.5f);
    }

    /** As touchView(view), the finger at that fraction of the view's width from its left (a 5-star bar's 4th star: 3.5f / 5). */
    public static void touchView(View view, float across) {
        View taker = touch(view, () -> view, across);
        if (taker != view) {
            throw new AssertionError("the touch does not reach " + view + " (" + taker + " takes it)");
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Taps the row of a list that holds the view as a finger does, the row scrolled into the list's
     * window first: the touch goes to the window's root and must reach the RecyclerView, whose item
     * touch listeners (RecyclerItemClickListener) take the tap.
     */
    public static void tapRow(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        RecyclerView list = (RecyclerView) view.getParent();
        int position = list.getChildAdapterPosition(view);
        bringIntoView(view);
        // the list may have drawn the row anew meanwhile (its item changed): the finger taps the row at its place now
        RecyclerView.ViewHolder now = list.findViewHolderForAdapterPosition(position);
        if (!view.isAttachedToWindow() && now != null) {
            view = now.itemView;
        }
        boolean[] reached = new boolean[1];
        RecyclerView.OnItemTouchListener recorder = new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, android.view.MotionEvent event) {
                reached[0] = true;
                return false;
            }
        };
        list.addOnItemTouchListener(recorder);
        View taker;
        View row = view;
        try {
            // the row at its place once scrolled to (the list draws a changed item's row anew)
            taker = touch(view, () -> list.findViewHolderForAdapterPosition(position) != null
                    ? list.findViewHolderForAdapterPosition(position).itemView : row);
        } finally {
            list.removeOnItemTouchListener(recorder);
        }
        if (!reached[0]) {
            throw new AssertionError("the touch does not reach the list of " + view + " (" + taker + " takes it)");
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Types the text into the field as a finger and the keyboard do: the field scrolled into its
     * window and tapped (focus), its text cleared, then the text typed. Fails on a field not shown
     * or not enabled.
     */
    public static void type(EditText field, String text) {
        if (!field.isEnabled()) {
            throw new AssertionError("typing into a disabled field: " + field);
        }
        tap(field);
        field.requestFocus();
        if (field.length() > 0) {
            field.getText().clear();
            ShadowLooper.idleMainLooper();
        }
        field.getText().append(text);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Runs the steps of an SMS code, from the tap that asks for it to its entry, as on a device: the
     * code's countdown (an animator started as its field opens) runs with the clock. The host's
     * choreographer otherwise moves its clock on by itself each frame, so the countdown ran out at
     * the first idle and the code's field was disabled.
     */
    public static void whileCodeLives(Runnable steps) {
        ShadowChoreographer.setPaused(true);
        try {
            steps.run();
        } finally {
            ShadowChoreographer.setPaused(false);
            // the frame the paused choreographer still holds for its clock time runs: till then the
            // barrier of its layout pass holds back the main looper's messages (a tap's click)
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Types the SMS code the bank sent into its field as the user does while the code lives: ask (the
     * user's tap) opens the field and has the code sent; once both are there, the code is typed
     * (TestBank.type: fails on a field the countdown disabled).
     */
    public static void typeCode(Runnable ask, Supplier<EditText> field, Supplier<String> code) {
        whileCodeLives(() -> {
            ask.run();
            waitUntil(() -> field.get() != null && field.get().isShown() && field.get().isLaidOut() && code.get() != null);
            type(field.get(), code.get());
        });
    }

    /**
     * A touch (down, up) at the centre of the view's part inside its window, sent to the window's root;
     * returns the view that took the down (null: none). Fails on a view whose window a modal window
     * shown later covers (a dialog or sheet of its activity): the finger touches that one. A loading
     * (its activity's ProgressFragment) over it is waited out first, as the user waits.
     */
    private static View touch(View view) {
        return touch(view, () -> view);
    }

    /** As touch(view); the view to touch is found again (again) once it is scrolled into its window. */
    private static View touch(View view, Supplier<View> again) {
        return touch(view, again, 0.5f);
    }

    /** As touch(view, again), the finger at that fraction of the view's visible width from its left. */
    private static View touch(View view, Supplier<View> again, float across) {
        if (!view.isShown()) {
            throw new AssertionError("tap on a view not shown: " + view);
        }
        bringIntoView(view);
        // a loading (the progress dialog) over the view's window: the finger waits for its end, as the user does
        View waiting = view;
        try {
            if (loadingOver(waiting)) {
                waitUntil(() -> !loadingOver(waiting));
            }
        } catch (AssertionError timeout) {
            throw new AssertionError("tap on " + waiting + " under a loading (ProgressFragment) that did not end: " + timeout.getMessage());
        }
        view = again.get();
        if (!view.isShown()) {
            // the window was drawn anew meanwhile (a list's rows moved): the view left it, a touch goes nowhere
            throw new AssertionError("the view left its window as it was scrolled to: " + view);
        }
        View root = view.getRootView();
        View cover = coveringWindow(root);
        if (cover != null) {
            List<View> texts = new ArrayList<>();
            collect(cover, TextView.class, texts);
            texts.removeIf(text -> !text.isShown() || ((TextView) text).getText().length() == 0);
            List<View> bars = new ArrayList<>();
            collect(cover, android.widget.ProgressBar.class, bars);
            bars.removeIf(bar -> !bar.isShown());
            throw new AssertionError("tap on " + view + " under a modal window shown over it ("
                    + ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog.getWindow().peekDecorView() == cover)
                    .map(dialog -> dialog.getClass().getSimpleName()).findFirst().orElse("a window") + ") that shows "
                    + texts.stream().limit(3).map(text -> "\"" + ((TextView) text).getText() + "\"").collect(java.util.stream.Collectors.toList())
                    + (bars.isEmpty() ? "" : " and a progress bar (a loading)"));
        }
        Rect visible = new Rect();
        if (!view.getGlobalVisibleRect(visible) || !visible.intersect(0, 0, root.getWidth(), root.getHeight())) {
            throw new AssertionError("tap on a view with no area inside its window: " + view);
        }
        float x = visible.left + visible.width() * across;
        float y = visible.exactCenterY();
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0);
        View taker = root.dispatchTouchEvent(down) ? root : null;
        // the view that took the down: the end of the chain of the groups' touch targets
        for (Object target; taker instanceof ViewGroup && (target = reflect(ViewGroup.class, "mFirstTouchTarget", taker)) != null; ) {
            taker = (View) reflect(target.getClass(), "child", target);
        }
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        return taker;
    }

    /**
     * The shown modal window over the root's window, or null: a panel of that window, a dialog or
     * sheet of the same activity over its activity's window, or one shown after it over a dialog
     * (the window manager's windows in the order shown).
     */
    @SuppressWarnings("unchecked")
    private static View coveringWindow(View root) {
        android.view.WindowManagerGlobal global = android.view.WindowManagerGlobal.getInstance();
        List<View> windows = new ArrayList<>((List<View>) reflect(global.getClass(), "mViews", global));
        List<android.view.WindowManager.LayoutParams> params = new ArrayList<>(
                (List<android.view.WindowManager.LayoutParams>) reflect(global.getClass(), "mParams", global));
        int notModal = android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        int at = windows.indexOf(root);
        for (int i = 0; at >= 0 && i < windows.size(); i++) {
            android.view.WindowManager.LayoutParams over = params.get(i);
            boolean activity = params.get(at).type == android.view.WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
            boolean above = over.token != null && (over.token == root.getWindowToken() || over.token == params.get(at).token
                    && i != at && over.type != android.view.WindowManager.LayoutParams.TYPE_BASE_APPLICATION && (activity || i > at));
            if (above && windows.get(i).isShown() && (over.flags & notModal) == 0) {
                return windows.get(i);
            }
        }
        return null;
    }

    /** Whether the progress dialog (ProgressFragment) of the view's activity is the modal window over the view's window. */
    private static boolean loadingOver(View view) {
        android.content.Context context = view.getContext();
        while (!(context instanceof AppCompatActivity) && context instanceof android.content.ContextWrapper) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof AppCompatActivity) || loaded((AppCompatActivity) context)) {
            return false;
        }
        DialogFragment progress = (DialogFragment) ((AppCompatActivity) context).getSupportFragmentManager()
                .findFragmentByTag(com.valritix.mbcphone.dialogs.ProgressFragment.TAG);
        return progress.getDialog().getWindow().peekDecorView() == coveringWindow(view.getRootView());
    }

    /** A private field of the framework's object, read as the host's reflection allows. */
    private static Object reflect(Class<?> type, String name, Object of) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(of);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of the dialog fragment shown under the tag (WarningFragment, MessageFragment...). */
    public static String dialogText(AppCompatActivity activity, String tag) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return ((TextView) dialog.getDialog().findViewById(app.resources.ResourceIds.messageText)).getText().toString();
    }

    /** The text of the PDF file, as PDFBox's text stripper reads it. */
    public static String pdfText(java.io.File pdf) throws java.io.IOException {
        try (org.apache.pdfbox.pdmodel.PDDocument document = org.apache.pdfbox.Loader.loadPDF(pdf)) {
            return new org.apache.pdfbox.text.PDFTextStripper().getText(document);
        }
    }

    /** Taps the info icon of the account card showing the text and returns the account sheet it opens. */
    public static DialogFragment accountSheet(MainScreenActivity screen, String card) {
        closeSignInMessages(screen);
        View view = findText(screen.getWindow().getDecorView(), card);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        // the accounts' cards swiped to this one as a finger does (a card right of the first lies partly off the screen)
        RecyclerView cards = (RecyclerView) view.getParent();
        cards.scrollBy(view.getLeft() - cards.getPaddingLeft(), 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tap(view.findViewById(ResourceIds.icon_info));
        waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag(AccountBottomFragment.TAG) != null);
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(AccountBottomFragment.TAG);
    }

    /** Opens the screen the sheet's item starts (ContainerActivity with the account) and returns it. */
    public static ContainerActivity openFromSheet(MainScreenActivity screen, String card, int item, ActivityScreen target) {
        DialogFragment sheet = accountSheet(screen, card);
        tap(sheet.getDialog().findViewById(item));
        Intent intent = started(screen, ContainerActivity.class);
        assertEquals(target, intent.getSerializableExtra("TARGET_FRAGMENT"));
        return Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
    }

    /** Opens the statement of the rouble account from its sheet and waits for its operations. */
    public static ContainerActivity roubleAccountStatement(MainScreenActivity screen) {
        ContainerActivity statement = openFromSheet(screen, "Расчётный 40702.810.0.00000000001",
                ResourceIds.item_statement, ActivityScreen.STATEMENT);
        waitUntilShown(statement, "ООО «Канцторг»");
        return statement;
    }

    /** On the export form the list started: the format chosen, the address typed and confirmed. */
    public static void exportTo(android.app.Activity list, int format, String address) {
        ExportActivity export = Robolectric.buildActivity(ExportActivity.class,
                started(list, ExportActivity.class)).setup().get();
        tap(export.findViewById(format));
        type(export.findViewById(ResourceIds.exportEmail), address);
        tap(export.findViewById(ResourceIds.export_button));
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Types the query into the search screen's field as the keyboard does. */
    public static void typeSearchQuery(ContainerActivity search, String query) {
        SearchView view = search.findViewById(ResourceIds.searchView);
        EditText field = view.findViewById(androidx.appcompat.R.id.search_src_text);
        if (!field.isShown()) {
            tap(view.findViewById(androidx.appcompat.R.id.search_button));
        }
        type(field, query);
    }

    /** Scrolls the form to the field of the name and returns its widget. */
    public static FormFieldWidget shownFieldWidget(Activity form, String name) {
        RecyclerView list = form.findViewById(ResourceIds.recyclerView);
        for (int group = 0; (fieldWidgetUnder(list, name) == null || !fieldWidgetUnder(list, name).isShown())
                && group < 3 * list.getAdapter().getItemCount(); group++) {
            list.scrollToPosition(group % list.getAdapter().getItemCount());
            waitUntil(() -> true);
        }
        return fieldWidgetUnder(list, name);
    }

    /** Taps the form's dictionary field and the row of the text in the dictionary it opens. */
    public static void chooseFromDictionary(AppCompatActivity form, String name, String row) {
        Object before = form.getSupportFragmentManager().findFragmentByTag("DictionaryDialog");
        tap(shownFieldWidget(form, name).getEditText());
        waitUntil(() -> form.getSupportFragmentManager().findFragmentByTag("DictionaryDialog") != null
                && form.getSupportFragmentManager().findFragmentByTag("DictionaryDialog") != before);
        View rows = ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("DictionaryDialog")).getDialog().getWindow().getDecorView();
        waitUntil(() -> shows(rows, row));
        tap(findText(rows, row));
        waitUntil(() -> row.equals(shownFieldWidget(form, name).getFormField().getValue()));
    }

    /** Signs the petition the form sends to be signed with smirnov's SMS code and closes the result that shows. */
    public static void signPetitionBySms(Activity form, String result) {
        ActionFormActivity[] action = new ActionFormActivity[1];
        typeCode(() -> action[0] = Robolectric.buildActivity(ActionFormActivity.class,
                started(form, ActionFormActivity.class)).setup().get(),
                () -> action[0].findViewById(ResourceIds.code), () -> server.getLastCode("smirnov"));
        answerDialog(result, "Dialog OK");
        waitUntil(action[0]::isFinishing);
    }

    /** Waits for the dialog that shows the text, no other over it, and taps its button. */
    public static void answerDialog(String text, String button) {
        waitUntil(() -> dialogShows(text) && coveringWindow(dialogView(text).getRootView()) == null);
        tap(findText(dialogView(text).getRootView(), button));
    }

    /** Taps the form's add button and hands the file back as the device's file picker does. */
    public static void pickFile(Activity form, View add, java.io.File file) {
        // the device has a file manager for the picker's intent
        android.content.pm.ResolveInfo files = new android.content.pm.ResolveInfo();
        files.activityInfo = new android.content.pm.ActivityInfo();
        files.activityInfo.packageName = "org.files";
        files.activityInfo.name = "org.files.PickActivity";
        files.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        shadowOf(form.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                .addCategory(Intent.CATEGORY_OPENABLE).putExtra(Intent.EXTRA_LOCAL_ONLY, true), files);
        tap(add);
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        // the picker is the device's: its start is not left among the screens the app starts later
        shadowOf(form).getNextStartedActivity();
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
    }

    /** The widget of the form field of the name, the form scrolled to its group. */
    public static FormFieldWidget formFieldWidget(android.app.Activity form, String name) {
        androidx.recyclerview.widget.RecyclerView list = form.findViewById(ResourceIds.recyclerView);
        for (int group = 0; fieldWidgetUnder(list, name) == null && group < list.getAdapter().getItemCount(); group++) {
            list.scrollToPosition(group);
            waitUntil(() -> true);
        }
        return fieldWidgetUnder(list, name);
    }

    /** Types the value into the form field of the name, once the form's loading is over. */
    public static void typeIntoField(PaymentFormActivity form, String name, String value) {
        waitUntilLoaded(form);
        type(formFieldWidget(form, name).getEditText(), value);
    }

    /** Waits until the activity's progress dialog (ProgressFragment: a request it waits for) is gone, as the user waits. */
    public static void waitUntilLoaded(AppCompatActivity activity) {
        waitUntil(() -> loaded(activity));
    }

    /** Whether the activity's progress dialog (ProgressFragment) is not shown. */
    private static boolean loaded(AppCompatActivity activity) {
        Object progress = activity.getSupportFragmentManager().findFragmentByTag(com.valritix.mbcphone.dialogs.ProgressFragment.TAG);
        return progress == null || ((DialogFragment) progress).getDialog() == null || !((DialogFragment) progress).getDialog().isShowing();
    }

    /** Taps the form's actions button and the action of the code in the actions dialog. */
    public static void chooseAction(android.app.Activity form, String action) {
        tap(form.findViewById(ResourceIds.actionsButton));
        String label = new DocumentAction(action).toString();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label) != null);
        tap(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label));
    }

    /** Runs the action scenario the form started (ActionFormActivity) and returns its controller. */
    public static ActivityController<ActionFormActivity> actionScenario(android.app.Activity form) {
        Intent intent = started(form, ActionFormActivity.class);
        return Robolectric.buildActivity(ActionFormActivity.class, intent).setup();
    }

    /** Taps the result dialog's OK (the newest dialog with one) and closes the scenario's screen once it finishes. */
    public static void closeScenario(ActivityController<ActionFormActivity> scenario) {
        java.util.List<android.app.Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View ok = dialogs.get(i).isShowing() ? findText(dialogs.get(i).getWindow().getDecorView(), "Dialog OK") : null;
            if (ok != null && ok.isShown()) {
                tap(ok);
                break;
            }
        }
        waitUntil(() -> scenario.get().isFinishing());
        scenario.pause().stop().destroy();
    }

    /** Scrolls the list of the activity until a row shows the text. */
    public static void scrollListTo(android.app.Activity activity, String text) {
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(ResourceIds.recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2);
        for (int i = 0; !shows(list, text) && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            waitUntil(() -> true);
        }
    }

    /** Opens the payment form of the intent and waits until its fields are drawn. */
    public static PaymentFormActivity paymentForm(Intent intent) {
        PaymentFormActivity form = Robolectric.buildActivity(PaymentFormActivity.class, intent).setup().get();
        waitUntil(() -> fieldWidgetUnder(form.getWindow().getDecorView(), "DocumentNumber") != null);
        return form;
    }

    /** The widget of the form field of the name under root, or null. */
    public static FormFieldWidget fieldWidgetUnder(View root, String name) {
        List<View> fields = new ArrayList<>();
        collect(root, FormFieldWidget.class, fields);
        for (View field : fields) {
            if (name.equals(((FormFieldWidget) field).getFormField().getName())) {
                return (FormFieldWidget) field;
            }
        }
        return null;
    }

    /**
     * Taps the bottom menu's item shown n-th (0 the main page; for ivanov 1 Services, 2 New document, 3 Menu;
     * -1 the last one, Menu) until its section shows (the menu is drawn again when the main data comes).
     */
    public static void bottomMenu(MainScreenActivity screen, int n, java.util.function.BooleanSupplier shown) {
        BottomNavigationView navigation = screen.findViewById(ResourceIds.navigation);
        waitUntil(() -> {
            int last = -1;
            for (int i = 0; i < navigation.getMenu().size(); i++) {
                last += navigation.getMenu().getItem(i).isVisible() ? 1 : 0;
            }
            for (int i = 0, visible = 0; i < navigation.getMenu().size(); i++) {
                if (navigation.getMenu().getItem(i).isVisible() && visible++ == (n < 0 ? last : n)) {
                    navigation.setSelectedItemId(navigation.getMenu().getItem(i).getItemId());
                    break;
                }
            }
            return shown.getAsBoolean();
        });
    }

    /** Taps New document in the bottom menu and the payment to a counterparty. */
    public static PaymentFormActivity newPayment(MainScreenActivity screen) {
        closeSignInMessages(screen);
        bottomMenu(screen, 2, () -> screen.findViewById(ResourceIds.btn_contractor) != null);
        tap(screen.findViewById(ResourceIds.btn_contractor));
        return paymentForm(started(screen, PaymentFormActivity.class));
    }

    /** Opens My documents from the menu and the preview of the document of the row. */
    public static View documentPreview(MainScreenActivity screen, String row) {
        ContainerActivity list = menuScreen(screen, "My documents");
        scrollListTo(list, row);
        tapRow(listText(list.getWindow().getDecorView(), row));
        waitUntil(() -> list.getSupportFragmentManager().findFragmentByTag(PreviewBottomFragment.TAG) != null);
        return ((DialogFragment) list.getSupportFragmentManager().findFragmentByTag(PreviewBottomFragment.TAG))
                .getDialog().getWindow().getDecorView();
    }

    /** Taps the preview's action and runs the scenario it starts until its result shows; returns that activity. */
    public static ActivityController<ActionFormActivity> previewAction(View sheet, String action) {
        waitUntil(() -> shows(sheet, action));
        tap(findText(sheet, action));
        return actionScenario((android.app.Activity) ((android.view.ContextThemeWrapper) sheet.getContext()).getBaseContext());
    }

    /** Once the list shows the rows, chooses them in the toolbar's selection mode and taps the action of the chosen ones. */
    public static ContainerActivity chooseAndAct(ContainerActivity list, String action, String... rows) {
        View root = list.getWindow().getDecorView();
        waitUntil(() -> java.util.Arrays.stream(rows).allMatch(row -> listText(root, row) != null));
        waitUntil(() -> list.findViewById(ResourceIds.optional_action) != null && list.findViewById(ResourceIds.optional_action).isShown());
        tap(list.findViewById(ResourceIds.optional_action));
        waitUntil(() -> list.findViewById(ResourceIds.btn_cancel).isShown());
        for (int i = 0; i < rows.length; i++) {
            tapRow(listText(root, rows[i]));
            String chosen = String.valueOf(i + 1);
            waitUntil(() -> chosen.equals(((android.widget.TextView) list.findViewById(ResourceIds.counter)).getText().toString()));
        }
        tap(list.findViewById(ResourceIds.selection_actions_button).findViewById(ResourceIds.button));
        String label = new DocumentAction(action).toString();
        waitUntil(() -> dialogShows(label));
        tap(dialogView(label));
        return list;
    }

    /** The scenario's code field once it is drawn, or null. */
    public static android.widget.EditText scenarioCodeField(ActivityController<ActionFormActivity> scenario) {
        android.widget.EditText code = scenario.get().findViewById(ResourceIds.code);
        return code != null && code.getWidth() > 0 ? code : null;
    }

    /** Whether a shown dialog shows the text. */
    public static boolean dialogShows(String text) {
        return dialogView(text) != null;
    }

    /** The view of a shown dialog that shows the text (the latest such dialog), or null. */
    public static View dialogView(String text) {
        java.util.List<android.app.Dialog> dialogs = new java.util.ArrayList<>(ShadowDialog.getShownDialogs());
        java.util.Collections.reverse(dialogs);
        for (android.app.Dialog dialog : dialogs) {
            View view = dialog.isShowing() ? findText(dialog.getWindow().getDecorView(), text) : null;
            if (view != null && view.isShown() && view.getWidth() > 0) {
                return view;
            }
        }
        return null;
    }

    /** Opens the screen of the main menu's item (Menu in the bottom menu, then the item). */
    public static ContainerActivity menuScreen(MainScreenActivity screen, String item) {
        menuRow(screen, item);
        return Robolectric.buildActivity(ContainerActivity.class, started(screen, ContainerActivity.class)).setup().get();
    }

    /**
     * Taps the item's row in the bottom menu's Menu, its list scrolled to it; from a section the
     * Menu opened in its place, the main page first, as Back does, its loading waited out (else
     * its data's workers go on under the Menu: a progress dialog, a banner or the menu drawn anew
     * over it). The page's messages of the sign-in are closed first.
     */
    public static void menuRow(MainScreenActivity screen, String item) {
        closeSignInMessages(screen);
        View root = screen.getWindow().getDecorView();
        java.util.function.BooleanSupplier menu = () -> screen.getSupportFragmentManager()
                .findFragmentById(ResourceIds.content) instanceof com.valritix.mbcphone.fragments.MenuFragment;
        if (!menu.getAsBoolean()) {
            bottomMenu(screen, 0, () -> true);
            // the main page opened anew loads its data (banners, the menu's items...): the user waits for it
            waitUntilLoaded(screen);
        }
        bottomMenu(screen, -1, () -> menu.getAsBoolean() && listText(root, item) != null);
        // a full-screen banner covers the page for its showing time: the user waits it out
        waitUntil(() -> screen.findViewById(ResourceIds.banner_image) == null || !screen.findViewById(ResourceIds.banner_image).isShown());
        waitUntilLoaded(screen);
        tapRow(listText(root, item));
    }

    /** Chooses the SMS key in the scenario's key list and types the code the bank sent. */
    public static void signWithSms(ActivityController<ActionFormActivity> scenario) {
        waitUntil(() -> dialogShows("SMS на +7 *** ***-00-01"));
        whileCodeLives(() -> {
            tap(dialogView("SMS на +7 *** ***-00-01"));
            waitUntil(() -> scenarioCodeField(scenario) != null && server.getLastCode("ivanov") != null);
            type(scenarioCodeField(scenario), server.getLastCode("ivanov"));
        });
    }

    /** petrov signs in with the SMS code the server sent him; returns the intent of his main screen. */
    public static Intent signInPetrov() {
        AuthActivity activity = openAuth();
        View methods = petrovsMethods(activity);
        typeCode(() -> tap(findText(methods, "SMS на +7 *** ***-00-02")),
                () -> content(activity) instanceof SmsLoginFragment ? activity.findViewById(ResourceIds.code) : null,
                () -> server.getLastCode("petrov"));
        return started(activity, MainScreenActivity.class);
    }

    /** petrov types his login and password; returns the sheet of his confirmation methods, where he picks one. */
    public static View petrovsMethods(AuthActivity activity) {
        signIn(activity, "petrov", "Petrov#2024");
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("SELECT_SIGNATURE_METHOD_FRAGMENT_TAG") != null);
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SELECT_SIGNATURE_METHOD_FRAGMENT_TAG"))
                .getDialog().getWindow().getDecorView();
    }

    /** Types the PIN on the PIN form's number keys. */
    public static void typePin(android.app.Activity activity, String pin) {
        int[] keys = {ResourceIds.number_0, ResourceIds.number_1, ResourceIds.number_2, ResourceIds.number_3,
                ResourceIds.number_4, ResourceIds.number_5, ResourceIds.number_6, ResourceIds.number_7,
                ResourceIds.number_8, ResourceIds.number_9};
        for (char digit : pin.toCharArray()) {
            tap(activity.findViewById(keys[digit - '0']));
        }
        waitUntil(() -> true);
    }

    /** Chooses the customer of the name in the sheet that the page's customer (ООО «Ромашка» first) opens, its accounts loaded. */
    public static void chooseCustomer(MainScreenActivity screen, String customer) {
        waitUntil(() -> shows(screen, "ООО «Ромашка»") && !MBSClient.getAppContext().getMainDataManager().bankData.accounts.isEmpty());
        closeSignInMessages(screen);
        tap(findText(screen.getWindow().getDecorView(), "ООО «Ромашка»"));
        waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag(CustomersBottomFragment.TAG) != null);
        tapListText(((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(CustomersBottomFragment.TAG))
                .getDialog().getWindow().getDecorView(), customer);
    }

    /** Whether the activity's view of the id is there and shown. */
    public static boolean viewShown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /** Taps the form's next-step button, a second after its last step. */
    public static void tapNextStep(Activity activity) {
        // the form takes one click a second
        SystemClock.sleep(1100);
        tap(activity.findViewById(ResourceIds.nextStepButton));
    }

    /** Taps the row of the list under root that shows the text, the list scrolled to it. */
    public static void tapListText(View root, String text) {
        waitUntil(() -> shows(root, text));
        tap(listText(root, text));
    }

    /** The app's localized string of the id. */
    public static String localizedString(int id) {
        return LocalizationUtils.getLocalizedString(RuntimeEnvironment.getApplication(), id);
    }

    /** Waits for the warning dialog (WarningFragment) of the activity and returns its text. */
    public static String warningText(AppCompatActivity activity) {
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("WarningFragment_TAG") != null);
        return dialogText(activity, "WarningFragment_TAG");
    }

    /**
     * Opens the key registration form for a QR code from the key list (Menu, PayControl) as the user
     * does: its add button, the QR code's import where the bank offers a choice, the camera allowed
     * where the device asks for it; gives it the scanned text and, unless the key was issued
     * activated, its activation code; returns the form showing the key.
     */
    public static RegisterPCKeyActivity scanKey(MainScreenActivity main, String scanned, String activationCode) {
        RegisterPCKeyActivity form = scanQr(main, scanned);
        if (activationCode != null) {
            waitUntil(() -> viewShown(form, ResourceIds.activation_code));
            type(form.findViewById(ResourceIds.activation_code), activationCode);
            tapNextStep(form);
        }
        waitUntil(() -> viewShown(form, ResourceIds.key_id));
        return form;
    }

    /** Opens the key registration form for a QR code as {@link #scanKey} does and gives it the scanned text; returns the form. */
    public static RegisterPCKeyActivity scanQr(MainScreenActivity main, String scanned) {
        ContainerActivity keys = menuScreen(main, localizedString(StringIds.paycontrol));
        waitUntilLoaded(keys);
        waitUntil(() -> viewShown(keys, ResourceIds.action_button));
        tap(keys.findViewById(ResourceIds.action_button));
        String qr = localizedString(StringIds.pcKeyImportFromQRCodeAction);
        waitUntil(() -> dialogShows(qr) || shadowOf(keys).getLastRequestedPermission() != null
                || shadowOf(keys).peekNextStartedActivityForResult() != null);
        if (dialogShows(qr)) {
            tap(dialogView(qr));
            waitUntil(() -> shadowOf(keys).getLastRequestedPermission() != null || shadowOf(keys).peekNextStartedActivityForResult() != null);
        }
        ShadowActivity.PermissionsRequest camera = shadowOf(keys).getLastRequestedPermission();
        if (camera != null) {
            // the device's question (a screen it starts for the result) answered: the user allows the camera
            shadowOf(keys).getNextStartedActivity();
            shadowOf(keys).getNextStartedActivityForResult();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(camera.requestedPermissions);
            keys.onRequestPermissionsResult(camera.requestCode, camera.requestedPermissions,
                    new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        }
        shadowOf(keys).getNextStartedActivity();
        Intent intent = shadowOf(keys).getNextStartedActivityForResult().intent;
        RegisterPCKeyActivity form = Robolectric.buildActivity(RegisterPCKeyActivity.class, intent).setup().get();
        ShadowActivity.IntentForResult scan = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("DATA", scanned));
        return form;
    }

    /** Imports a key (scan, activation, name, the password or none); returns the form showing its final message. */
    public static RegisterPCKeyActivity importKey(MainScreenActivity main, String scanned, String activationCode, String name, String password) {
        return nameKey(scanKey(main, scanned, activationCode), name, password);
    }

    /**
     * Goes on from the form showing the key: its name, the password or none; its final message tells
     * the key registered under the name. Returns the form.
     */
    public static RegisterPCKeyActivity nameKey(RegisterPCKeyActivity form, String name, String password) {
        protectKey(form, name, password == null ? StringIds.pckeyProtectionTypeWithoutPassword : StringIds.pckeyProtectionTypeUserPassword);
        if (password != null) {
            type(form.findViewById(ResourceIds.pwd), password);
            type(form.findViewById(ResourceIds.pwd2), password);
        }
        tapNextStep(form);
        assertEquals(LocalizationUtils.formatLocalizedString(form, StringIds.pckeyRegisterCompleteTmpl, name), warningText(form));
        return form;
    }

    /** Goes on from the form showing the key: its name and the protection picked from the list. */
    public static void protectKey(RegisterPCKeyActivity form, String name, int protection) {
        // the user waits out a dialog over the key's page (its loading), after which the form may go on by itself
        waitUntil(() -> viewShown(form, ResourceIds.key_name) || onTop(form.getWindow().getDecorView()));
        if (!viewShown(form, ResourceIds.key_name)) {
            tapNextStep(form);
        }
        waitUntil(() -> viewShown(form, ResourceIds.key_name));
        type(form.findViewById(ResourceIds.key_name), name);
        tap(form.findViewById(ResourceIds.selectProtectionTypeBtn));
        waitUntil(() -> form.getSupportFragmentManager().findFragmentByTag("DictionaryDialog") != null);
        DialogFragment dictionary = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("DictionaryDialog");
        tapListText(dictionary.getDialog().getWindow().getDecorView(), localizedString(protection));
    }

    /** The new-document screen of the menu, its card carousel swiped to the second card. */
    public static ContainerActivity newDocumentCard(MainScreenActivity screen) {
        waitUntil(() -> !MBSClient.getAppContext().getMainDataManager().bankData.accounts.isEmpty());
        BottomMenuUtils.openMenuItem(screen, MenuSection.NEW_DOCUMENT);
        ContainerActivity chooser = Robolectric.buildActivity(ContainerActivity.class,
                started(screen, ContainerActivity.class)).setup().get();
        RecyclerView cards = chooser.findViewById(ResourceIds.new_documents_recycler_view);
        waitUntil(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 2);
        // swiped on to the second card as a finger drags the carousel
        waitUntil(() -> {
            View bill = scrolled(chooser.getWindow().getDecorView(), root -> root.findViewById(ResourceIds.btn_new_bill));
            return bill != null && bill.isShown();
        });
        return chooser;
    }

    /** Taps the screen's row once shown and builds the screen of the class it starts. */
    public static <T extends android.app.Activity> ActivityController<T> openFromRow(android.app.Activity from, int row, Class<T> target) {
        waitUntil(() -> from.findViewById(row) != null && from.findViewById(row).isShown());
        tap(from.findViewById(row));
        return Robolectric.buildActivity(target, started(from, target)).setup();
    }

    /** The text of the PDF that the screen's viewer chooser opens (a file of print_forms). */
    public static String openedPdfText(android.app.Activity screen) throws Exception {
        Intent[] chooser = new Intent[1];
        waitUntil(() -> (chooser[0] = shadowOf(screen).getNextStartedActivity()) != null);
        Intent view = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", view.getType());
        java.io.File forms = new java.io.File(screen.getFilesDir(), "print_forms");
        return pdfText(new java.io.File(forms, view.getData().getLastPathSegment()));
    }

    /**
     * Runs the main looper (its clock 100 ms a step, so timers such as the banners' run out), and
     * the services the app starts (the host does not run them), until the condition holds; fails
     * after 60 s (a loaded machine runs the host slowly).
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            runStartedServices();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 60 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class service = Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(service, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    private TestBank() {
    }
}
