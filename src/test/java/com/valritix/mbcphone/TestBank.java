package com.valritix.mbcphone;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.activities.MainScreenActivity;
import com.valritix.mbcphone.host.HostKeyStore;
import com.valritix.mbcphone.push.DeviceRegistrationService;
import com.valritix.mbcphone.push.PushHandlingService;
import com.valritix.mbcphone.push.PushSettingsService;
import com.valritix.mbcphone.screen.auth.login.SigninFragment;
import com.valritix.mbcphone.screen.auth.pin.PinCodeFragment;
import com.valritix.mbcphone.screen.modules.AppSharedPreference;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Supplier;

import bankserver.BankServer;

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
        try {
            touch(view);
        } finally {
            target.setOnTouchListener(own);
        }
        if (!reached[0]) {
            throw new AssertionError("the touch does not reach " + target + " (another view takes it)");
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
        try {
            touch(view);
        } finally {
            list.removeOnItemTouchListener(recorder);
        }
        if (!reached[0]) {
            throw new AssertionError("the touch does not reach the list of " + view + " (another view takes it)");
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Types the text into the field as a finger and the keyboard do: the field scrolled into its
     * window and tapped (focus), then its text replaced. Fails on a field not shown or not enabled.
     */
    public static void type(EditText field, String text) {
        if (!field.isEnabled()) {
            throw new AssertionError("typing into a disabled field: " + field);
        }
        tap(field);
        field.requestFocus();
        field.setText(text);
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

    /** A touch (down, up) at the centre of the view's part inside its window, sent to the window's root. */
    private static void touch(View view) {
        if (!view.isShown()) {
            throw new AssertionError("tap on a view not shown: " + view);
        }
        bringIntoView(view);
        View root = view.getRootView();
        Rect visible = new Rect();
        if (!view.getGlobalVisibleRect(visible) || !visible.intersect(0, 0, root.getWidth(), root.getHeight())) {
            throw new AssertionError("tap on a view with no area inside its window: " + view);
        }
        float x = visible.exactCenterX();
        float y = visible.exactCenterY();
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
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
