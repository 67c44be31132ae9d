package com.valritix.mbcphone.widget.forms;

import app.callbacks.ReceiverRegistry;

import com.valritix.mbcphone.structures.BankDataIndex;

/**
 * Обработчик действий над заявлением на справку: добавляет перенос в архив и возврат из архива.
 */
public class ReferencePetitionActionsHandler extends DocumentActionsHandler
{
    public ReferencePetitionActionsHandler(ReceiverRegistry receiverRegistry, BankDataIndex bankData)
    {
        super(receiverRegistry, bankData);
    }

    @Override
    public void buildActionsList()
    {
        super.buildActionsList();
        if (actions != null)
        {
            // The archive flag picks which of the two archive actions is offered: an archived
            // document (InArchive 1) can be returned, any other can be moved to the archive.
            if (document.getIntValueByName("InArchive") == 1)
            {
                actions.addAction("RETURN_FROM_ARCHIVE");
            }
            else
            {
                actions.addAction("MOVE_TO_ARCHIVE");
            }
        }
    }

	@Override
	public void doAction(String action)
	{
		// Only the two archive actions are handled here; every other action falls through to the
		// parent handler.
		switch (action)
		{
            case "MOVE_TO_ARCHIVE":
            case "RETURN_FROM_ARCHIVE":
                launchActionScenario(action);
                break;
			default:
				super.doAction(action);
		}
	}
}
