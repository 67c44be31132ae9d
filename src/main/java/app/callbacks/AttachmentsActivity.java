package app.callbacks;

/**
 * Признак экрана формы, к документу которого прикладываются файлы: выбранный файл приходит в
 * onActivityResult с кодом запроса 115 и передаётся контроллеру формы.
 */
public interface AttachmentsActivity {
}
