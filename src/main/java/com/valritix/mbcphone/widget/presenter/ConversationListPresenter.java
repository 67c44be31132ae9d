/*
 * Runs a paged list of conversations tied to one document. The constructor reads the document
 * type, record id and signing parameters from the fragment's arguments and sets the worker type
 * and id. setupWorkerParameters adds these values to each page request. drawView adds dividers and
 * padding, and item clicks open FreeDocumentFormActivity to view or to reply.
 */
package com.valritix.mbcphone.widget.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.format.AccountUtils;
import app.resources.Dimens;

import com.valritix.mbcphone.activities.FreeDocumentFormActivity;
import com.valritix.mbcphone.adapters.ConversationListener;
import com.valritix.mbcphone.adapters.ConversationRVAdapter;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Conversation;
import com.valritix.mbcphone.view.DividerDecoration;

/**
 * Контроллер списка бесед
 */
public class ConversationListPresenter extends PagingListPresenter implements
        ConversationListener {

    /**
     * Read once in the constructor and sent as DocumentType in every page request.
     */
    private String conversationType;
    private String documentBankRecordId;
    /**
     * Defaults to an empty string when the argument is missing; it is copied onto a conversation
     * before a reply.
     */
    private String signForMessageType;

    public ConversationListPresenter(final DefaultFragment objectContext,
                                     final BankDataIndex bankData) {
        super(objectContext, bankData);
        final Bundle parameters = objectContext.getArguments();
        conversationType = parameters.getString("DocumentType");
        documentBankRecordId = parameters.getString("BankRecordID");
        signForMessageType = parameters.getString("SIGN_PARAMS", "");

        // Set after the superclass constructor, which uses these fields to choose and identify the
        // paging worker.
        workerDataType = 116;
        workerId = "com.valritix.mbcphone.threads.worker.DictionaryPagingDataWorker.Conversation";
    }

    @Override
    public View drawView() {
        // recyclerView is used only after super.drawView has built the view.
        final View view = super.drawView();

        // добавить разделитель карточек
        final Context context = recyclerView.getContext();
        DividerDecoration.Builder builder = new DividerDecoration.Builder(context);
        builder.spaceRes = Dimens.large_plus_horizontal_margin;
        // The divider also follows the last card, so the list ends with the same spacing.
        builder.addToLastItem = true;
        DividerDecoration itemDecoration = builder.build();
        recyclerView.addItemDecoration(itemDecoration);
        // Clears the horizontal padding, keeps the top padding, and sets the bottom padding to the
        // card padding.
        recyclerView.setPadding(0, recyclerView.getPaddingTop(), 0,
                recyclerView.getResources().getDimensionPixelSize(Dimens.card_top_bottom_padding));

        return view;
    }

    @Override
    public void initAdapter() {
        // The presenter handles both item clicks and reply clicks through ConversationListener.
        adapter = new ConversationRVAdapter();
        // обработчик нажатия в списке
        ((ConversationRVAdapter) adapter).setClickListener(this);
    }

    /**
     * Создание экранной формы для просмотра беседы
     *
     * @param itemIndex позиция в списке
     */
    @Override
    public void onConversationClick(final int itemIndex) {
        // A fragment without a context cannot start an activity, so the click is ignored.
        final Context context = ((Fragment) workerContext).getContext();
        if (context == null) return;

        final Conversation document = ((ConversationRVAdapter) adapter).getItem(itemIndex);

        Intent intent = new Intent(context, FreeDocumentFormActivity.class);
        intent.putExtra("FreeDocType", document.getMessageConversationType());
        intent.putExtra("ActionID", "VIEW");
        // Viewing needs only the type and record id; the form loads the conversation by that id.
        intent.putExtra("BankRecordID", document.getBankRecordID());
        context.startActivity(intent);
    }

    /**
     * Создание экранной формы для ответа по теме беседы
     *
     * @param itemIndex позиция в списке
     */
    @Override
    public void onReplyButtonClick(int itemIndex) {
        final Context context = ((Fragment) workerContext).getContext();
        if (context == null) return;

        final Conversation document = ((ConversationRVAdapter) adapter).getItem(itemIndex);
        // The signing parameters are set on the item itself, because the whole object is passed to
        // the reply form.
        document.setMessageSignForMessageType(signForMessageType);

        Intent intent = new Intent(context, FreeDocumentFormActivity.class);
        intent.putExtra("ActionID", "REPLY");
        intent.putExtra("DocumentType", document.getDocumentType());
        intent.putExtra("Document", document);
        context.startActivity(intent);
    }

    @Override
    public void setupWorkerParameters() {
        // The superclass puts in its paging values first; the conversation filters are added on
        // top.
        super.setupWorkerParameters();
        workerParameters.putString("DictionaryName", "Conversation");
        workerParameters.putString("BankRecordID", documentBankRecordId);
        workerParameters.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        workerParameters.putString("DocumentType", conversationType);
    }
}
