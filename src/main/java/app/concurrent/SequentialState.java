package app.concurrent;

//Состояние последовательного исполнителя
public enum SequentialState {
	/**
	 * SequentialExecutor appends tasks directly to its queue only in the RUNNING or QUEUED state.
	 */
	IDLE,//В бездействии
	QUEUING,//Ставит в очередь
	QUEUED,//В очереди
	RUNNING//Работает
}
