package dispatch;

import com.valritix.mbcphone.screen.auth.login.SigninFragmentPresenter;
import com.valritix.mbcphone.screen.exchangerate.ExchangeRateFragmentPresenter;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.ExchangeRatesDocumentResponse;
import com.valritix.mbcphone.screen.news.NewsFragmentPresenter;
import com.valritix.mbcphone.screen.settings.SettingsFragmentPresenter;
import com.valritix.mbcphone.screen.settings.localization.AppLanguageFragmentPresenter;
import com.valritix.mbcphone.screen.settings.mydevices.MyDevicesFragmentPresenter;

import java.util.List;

/**
 * Posts a presenter's view update that carries a value to the main looper. The code selects the
 * update: 16 opens news (url), 18 rates failed (error text), 19 rates loaded, 23 news list,
 * 24 devices for settings, 25 languages failed, 26 devices loaded, 27 (default) devices failed.
 */
public final class DispatchRunnable implements Runnable {
    public final int code;
    public final Object presenter;
    public final Object value;

    public DispatchRunnable(int code, Object presenter, Object value) {
        this.code = code;
        this.presenter = presenter;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (code) {
            case 16:
                SigninFragmentPresenter.runOpenNews((SigninFragmentPresenter) presenter, (String) value);
                return;
            case 18:
                ExchangeRateFragmentPresenter.runRatesLoadFailed((ExchangeRateFragmentPresenter) presenter, (String) value);
                return;
            case 19:
                ExchangeRateFragmentPresenter.runRatesLoaded((ExchangeRateFragmentPresenter) presenter, (ExchangeRatesDocumentResponse) value);
                return;
            case 23:
                NewsFragmentPresenter.dispatchSetNews((NewsFragmentPresenter) presenter, (List) value);
                return;
            case 24:
                SettingsFragmentPresenter.dispatchLoadMyDevicesSuccess((SettingsFragmentPresenter) presenter, (List) value);
                return;
            case 25:
                AppLanguageFragmentPresenter.notifyLoadFailed((AppLanguageFragmentPresenter) presenter, (DocumentError) value);
                return;
            case 26:
                MyDevicesFragmentPresenter.runLoadMyDevicesSuccess((MyDevicesFragmentPresenter) presenter, (List) value);
                return;
            // 27 and any code not listed above report a failed devices load.
            default:
                MyDevicesFragmentPresenter.runLoadMyDevicesFailed((MyDevicesFragmentPresenter) presenter, (DocumentError) value);
                return;
        }
    }
}
