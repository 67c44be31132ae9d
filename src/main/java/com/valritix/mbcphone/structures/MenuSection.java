/*
 * Lists the app's sections, each tied to a server name and to three positions: in the main menu,
 * in the bottom menu and in settings. Integer.MAX_VALUE keeps a section out of either menu and -1
 * keeps it out of settings, so one section can sit in several places or in none. toString returns
 * the server name, so printing or concatenating a section yields that name, not the constant name.
 */
package com.valritix.mbcphone.structures;

public enum MenuSection
{
	/**
	 * Arguments are, in order: server name, main menu position, bottom menu position, settings
	 * position.
	 */
	FREE_DOCUMENTS("FreeDocs", 2, Integer.MAX_VALUE, 10),
	MY_DOCUMENTS("MyDocuments", 3, Integer.MAX_VALUE, 6),
	TEMPLATES("Templates", 4, Integer.MAX_VALUE, 18),
	COUNTERPARTIES("Counterparties", 5, Integer.MAX_VALUE, 3),
	PAY_CONTROL("PayControl", 7, Integer.MAX_VALUE, 19),
	CURRENCY_RATES("CurrencyRates", 8, Integer.MAX_VALUE, 5),
	TARIFFS("Tariffs", 8, Integer.MAX_VALUE, 16),
	CONTACTS("BankContact", 9, Integer.MAX_VALUE, 13),
	NEWS("News", 10, Integer.MAX_VALUE, 11),
	ATM("ATM", 11, Integer.MAX_VALUE, -1),
	CORP_CARDS("CorpCards", 6, Integer.MAX_VALUE, 2),
	/**
	 * SERVICES and NEW_DOCUMENT sit in both menus, at main positions 0 and 1 and at bottom
	 * positions 1 and 2.
	 */
	SERVICES("Services", 0, 1, 14),
	NEW_DOCUMENT("NewDocument", 1, 2, 7),
	CHAT("Chat", Integer.MAX_VALUE, 3, 17),
	CHECK_COUNTERPART("CheckCounterpart", Integer.MAX_VALUE, Integer.MAX_VALUE, 12),
	CUR_CONVERSION("CurConversion", Integer.MAX_VALUE, Integer.MAX_VALUE, 7),
	SBP("SBP", Integer.MAX_VALUE, Integer.MAX_VALUE, 15),
	INVESTMENTS("Investments", Integer.MAX_VALUE, Integer.MAX_VALUE, 1),
	CREDITS("Credits", Integer.MAX_VALUE, Integer.MAX_VALUE, 4),
	ADDITIONAL_ACCOUNTS("AdditionalAcc", Integer.MAX_VALUE, Integer.MAX_VALUE, 9),
	/**
	 * Both menu positions are Integer.MAX_VALUE and settings is -1, so this section and the next
	 * two appear in none of the three places.
	 */
	SERVICE_CONNECTION("ServiceConnection", Integer.MAX_VALUE, Integer.MAX_VALUE, -1), // Служебный раздел "Подключение сервиса"
	REFERENCES_QUERY("ReferenceRequest", Integer.MAX_VALUE, Integer.MAX_VALUE, -1), // Служебный раздел "Запрос справок"
	ONE_TIME_SERVICE("OneTimeService", Integer.MAX_VALUE, Integer.MAX_VALUE, -1), // Служебный раздел "Разовая услуга"
	SETTINGS("Settings", 13, Integer.MAX_VALUE, -1),
	MENU("Menu", Integer.MAX_VALUE, 4, -1), //пункт меню "Ещё"
	MAIN("Main", Integer.MAX_VALUE, 0, -1);

	private final String serverName;
	//позиция в главном меню, Integer.MAX_VALUE если не используется
	private final int orderInMainMenu;
	//позиция в нижнем меню, Integer.MAX_VALUE если не используется
	private final int orderInBottomMenu;
	//позиция в настройках, -1 если не используется
	private final int orderInSettings;

	MenuSection(String serverName, int orderInMainMenu, int orderInBottomMenu, int orderInSettings)
	{
		this.serverName = serverName;
		this.orderInMainMenu = orderInMainMenu;
		this.orderInBottomMenu = orderInBottomMenu;
		this.orderInSettings = orderInSettings;
	}

	public int getOrderInBottomMenu()
	{
		return orderInBottomMenu;
	}

	public int getOrderInMainMenu()
	{
		return orderInMainMenu;
	}

	public int getOrderInSettings()
	{
		return orderInSettings;
	}

	public String getServerName()
	{
		return serverName;
	}

	@Override
	public String toString()
	{
		// Enum.valueOf still matches the constant name, so valueOf("FreeDocs") throws; looking a
		// section up by server name has to go through getServerName.
		return serverName;
	}
}
