package com.valritix.mbcphone.structures;

/**
 * Service features toggled per client; ordinal values change if constants are reordered.
 */
public enum ServiceFeature {
	TRAFFIC_LIGHT, // Функция светофора
	ZHKU_PAYMENT, // Платежи ЖКУ
	ONLINE_UPDATE, // Функция онлайн-обновления
	CUR_CONVERSION_DEALS, // Конверсионные сделки
	;
}
