package com.valritix.mbcphone;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.host.HostKeyStore;
import com.valritix.mbcphone.screen.modules.AppSharedPreference;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import bankserver.BankServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    static BankServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        HostKeyStore.install();
        server = new BankServer(0).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void startsAuthActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MBSClient);
        System.out.println("ASSETS " + java.util.Arrays.toString(app.getAssets().list("dynamic_structures")) + java.util.Arrays.toString(app.getAssets().list("")));
        try { System.out.println("LOADED " + com.valritix.mbcphone.application.StructureRegistry.loadStructure("Bill.xml")); app.getAssets().open("dynamic_structures/Bill.xml"); } catch (Exception e) { e.printStackTrace(System.out); }
        new AppSharedPreference(app).saveApiHost(server.getUrl());
        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class).setup().get();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(activity);
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            System.out.println("FRAGMENT " + f);
        }
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + d + " " + (d == null ? "" : d.isShowing()));
        if (d != null) { android.widget.TextView m = d.findViewById(2131297292); System.out.println("MSG " + (m == null ? null : m.getText())); }
        ((androidx.appcompat.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 80; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            System.out.println("FRAGMENT2 " + f);
        }
        d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("DIALOG2 " + d + " " + (d == null ? "" : d.isShowing()));
        if (d != null) { android.widget.TextView m = d.findViewById(2131297292); System.out.println("MSG2 " + (m == null ? null : m.getText())); }
        for (org.robolectric.shadows.ShadowLog.LogItem li : org.robolectric.shadows.ShadowLog.getLogs()) {
            if (li.type >= android.util.Log.INFO) System.out.println("LOG " + li);
        }
    }
}
