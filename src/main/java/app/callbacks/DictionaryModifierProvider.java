package app.callbacks;

import com.valritix.mbcphone.interfaces.IDictionaryModifier;

/**
 * Returns the modifier applied to dictionary data.
 */
public interface DictionaryModifierProvider {
    /**
     * @return Должен возвращать ссылку на экземпляр IDictionaryModifier.
     */
    IDictionaryModifier getDictionaryModifier();
}
