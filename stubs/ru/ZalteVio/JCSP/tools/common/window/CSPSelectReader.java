// Replaces part of the crypto provider's CSP (outside code that no registry serves): GOST crypto on Bouncy Castle.
package ru.ZalteVio.JCSP.tools.common.window;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.valritix.mbcphone.dialogs.DialogClickDispatcher;
import com.valritix.mbcphone.dialogs.KeyListenerDispatcher;
import com.valritix.mbcphone.toolset.utils.DialogClickListener;
import com.valritix.mbcphone.widget.fields.ItemClickDispatcher;

/**
 * Lets the user pick the reader (key medium) from the list the CSP offers, or type its name. A picked
 * or typed name ends the dialog with RESULT_OK and that name; Cancel or Back with RESULT_CANCEL.
 */
public class CSPSelectReader extends CSPDialog {

    private String[] readers;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = args();
        readers = args.getStringArray(EXTRA_READERS);
        if (readers == null) {
            readers = new String[0];
        }
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(requireContext());
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, readers));
        list.setOnItemClickListener(new ItemClickDispatcher(this, 1));
        content.addView(list);
        TextInputLayout nameLayout = new TextInputLayout(requireContext());
        nameLayout.addView(new TextInputEditText(nameLayout.getContext()));
        content.addView(nameLayout);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
            .setView(content)
            .setPositiveButton(android.R.string.ok, new DialogClickListener(2, this, nameLayout))
            .setNegativeButton(android.R.string.cancel, new DialogClickDispatcher(this, 10));
        if (args.containsKey(EXTRA_TITLE)) {
            builder.setTitle(args.getString(EXTRA_TITLE));
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new KeyListenerDispatcher(this, 4));
        return dialog;
    }

    /**
     * A reader picked from the list.
     */
    public static void a(CSPSelectReader select, AdapterView parent, View view, int position, long id) {
        if (position >= 0 && position < select.readers.length) {
            select.endDialog(RESULT_OK, select.readers[position]);
        }
    }

    /**
     * Back cancels.
     */
    public static boolean b(CSPSelectReader select, DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            select.endDialog(RESULT_CANCEL, null);
        }
        return true;
    }

    /**
     * OK with a typed name: ends with that name; an empty name ends as Cancel.
     */
    public static void c(CSPSelectReader select, TextInputLayout nameLayout, DialogInterface dialog, int button) {
        EditText field = nameLayout.getEditText();
        String name = field != null ? field.getText().toString().trim() : "";
        if (button == DialogInterface.BUTTON_POSITIVE && !name.isEmpty()) {
            select.endDialog(RESULT_OK, name);
        } else {
            select.endDialog(RESULT_CANCEL, null);
        }
    }

    /**
     * Cancel.
     */
    public static void d(CSPSelectReader select, DialogInterface dialog, int which) {
        select.endDialog(RESULT_CANCEL, null);
    }
}
