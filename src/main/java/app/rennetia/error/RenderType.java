package app.rennetia.error;

/**
 * Lower-case constant names, so name() and valueOf() use these exact spellings.
 */
public enum RenderType {//Режим показа значения
	raw,//Не рендерить как Markdown, а показывать как есть
	markdown//Значение является Markdown-сообщением, его следует рендерить как Markdown
}
