/*
 * Runs a step-by-step authorization binding inside a fragment and also draws that fragment's
 * controls. It keeps the current step number and one presenter for that step, and it swaps in a
 * new presenter whenever nextStep receives a server response. The constructor restores the step
 * from saved state, defaulting to the confirm step, and builds the first presenter. drawForm must
 * then run to find the container and the next-step button, because later redraws draw into that
 * container. Subclasses decide what completion and failure mean, and the static invoke helpers let
 * dispatcher objects reach the private handlers.
 */
package com.valritix.mbcphone.widget.binding;

import resources.AppIds;
import resources.AppStrings;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;

import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.adapters.ViewClickDispatcher;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.fragments.ViewLayoutListener;
import com.valritix.mbcphone.paycontrol.PCOfflineBindPresenter;
import com.valritix.mbcphone.paycontrol.PCOnlineBindPresenter;
import com.valritix.mbcphone.paycontrol.PCConfirmCancelListener;
import com.valritix.mbcphone.paycontrol.PayControlManager;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.view.Keyboard;

import app.format.ActionFlow;

// данный класс берет на себя роли:
// 1. привязка операции авторизации: принимает все коллбэки от демонстраторов шагов, и решает куда дальше идти
// 2. презентер: рисует и обновляет элементы фрагмента
public abstract class BindOperationController implements BindOperationHost {

	/**
	 * Step numbers saved under "BindStep" that choose the presenter; STEP_CONFIRM is the starting
	 * step, and createBindStepPresenter builds no presenter for it, so it falls to the default
	 * branch and yields null.
	 */
	public static final int STEP_CONFIRM = 1;
	public static final int STEP_CHOOSE_AUTH_TYPE = 2;
	public static final int STEP_AUTH_SMS = 3;
	public static final int STEP_AUTH_ETOKEN = 4;
	public static final int STEP_AUTH_PAYCONTROL = 5;

	protected BankDataIndex bankData;

	// текущий шаг привязки
	protected int bindStep;

	// тип операции авторизации
	protected int bindActionType;

	// текущий контекст компонента
	protected DefaultFragment context;

	// корень фрагмента для рисования очередного шага
	protected ViewGroup container;

	/**
	 * May stay null when the layout has no such view; the methods that use it check for null
	 * first, and the layout listener that reaches updateNextStepVisibility is attached only when
	 * it was found.
	 */
	protected Button nextStepButton;

    // время последнего нажатия на кнопку "Далее"
    protected long nextStepLastClickTime = 0;

	// презентер текущего шага привязки сеанса
	protected BindStepPresenter bindStepPresenter;

	/**
	 * bindStep must be settled before createBindStepPresenter runs, because that method switches
	 * on it. The presenter first gets an empty params bundle and then initStep, so any saved
	 * values override the empty defaults.
	 */
	public BindOperationController(final DefaultFragment context, final Bundle savedInstanceState) {
		this.context = context;
		this.bankData = MBSClient.getAppContext().getMainDataManager().bankData;

		// Bundle.getInt yields 0 when the key is absent, which matches no step constant and only
		// flows into the presenters.
		this.bindActionType = context.getArguments().getInt("BindActionType");
		this.bindStep =
				((savedInstanceState != null) && savedInstanceState.containsKey("BindStep"))
				? savedInstanceState.getInt("BindStep")
				: STEP_CONFIRM;
		// On a fresh start there is no key id, so the PayControl branch checks availability with
		// null.
		final String pcKeyId = (savedInstanceState != null) ? savedInstanceState.getString("PC_KEY_ID") : null;
		bindStepPresenter = createBindStepPresenter(savedInstanceState, pcKeyId);
		if (bindStepPresenter != null) {
			bindStepPresenter.setParams(new Bundle());
			bindStepPresenter.initStep(savedInstanceState);
		}
	}

	/**
	 * Подсоздание презентера текущего шага привязки сеанса.
	 *
	 * @param savedInstanceState [IN] -- последнее сохраненное состояние контекста компонента фрагмента
	 * @param pcKeyId [IN] -- идентификатор ключа PayControl
	 * @return презентер шага или null
	 */
	public BindStepPresenter createBindStepPresenter(final Bundle savedInstanceState, final String pcKeyId) {
		// Returns null for STEP_CONFIRM and any unknown value, so every caller must check for null
		// before using the result.
		final BindStepPresenter stepPresenter;
		switch (bindStep) {
			case STEP_CHOOSE_AUTH_TYPE:
				stepPresenter = new BindAuthTypePresenter(context, bankData, bindActionType);
				break;
			case STEP_AUTH_SMS:
				stepPresenter = new BindSmsPresenter(context, bankData, bindActionType);
				break;
			case STEP_AUTH_PAYCONTROL:
				// The presenter chosen depends on whether the PayControl manager reports the key
				// as available under the current license setting: online if so, offline otherwise.
				boolean pcLicenseEnabled = MBSClient.getAppContext().getUserSettings().isPcLicenseEnabled();
				final PayControlManager payControlManager = MBSClient.getAppContext().getPayControlManager();
				final BankDataIndex pcBankData = payControlManager.appContext.getMainDataManager().bankData;
				stepPresenter = payControlManager.isKeyAvailable(pcKeyId, pcLicenseEnabled)
						? new PCOnlineBindPresenter(context, pcBankData, savedInstanceState, bindActionType)
						: new PCOfflineBindPresenter(context, pcBankData, savedInstanceState, bindActionType);
				break;
			case STEP_AUTH_ETOKEN:
				stepPresenter = new BindETokenPresenter(this.context, this.bankData, this.bindActionType);
				break;
			default:
				stepPresenter = null;
				break;
		}
		return stepPresenter;
	}

	@Override
	public void drawForm() {
		final View view = this.context.get_View();

		//найти placeholder для шагов привязки сеанса авторизации
		container = (ViewGroup) view.findViewById(AppIds.controls_container);
		bindStepPresenter.drawStep(container);

		// кнопка перехода вперед
		this.nextStepButton = (Button) view.findViewById(AppIds.nextStepButton);
		if (nextStepButton != null) {
            nextStepButton.setText(LocalizationUtils.getLocalizedString(context.getContext(), AppStrings.nextStep));
			// The click goes through ViewClickDispatcher instead of an inner class;
			// handleNextStepClick is reached through the static invokeDrawFormClickLambda helper.
			nextStepButton.setOnClickListener(new ViewClickDispatcher(this, 13));
            View activityRoot = context.getActivity().findViewById(AppIds.activityRoot);
            // Watches global layout changes of the activity root, such as the soft keyboard
            // opening or closing, so the button's visibility can follow them.
            ViewLayoutListener layoutListener = new ViewLayoutListener(activityRoot, 1, this);
            ViewTreeObserver treeObserver = activityRoot.getViewTreeObserver();
            treeObserver.addOnGlobalLayoutListener(layoutListener);
		}
	}

	/**
	 * Debounces the button: clicks at 5000 ms and 5600 ms on the elapsed clock run only the first,
	 * while one at 6100 ms runs again. The field starts at 0, so the first click passes once the
	 * clock is past one second.
	 */
	private void handleNextStepClick(View v) {
        long curTime = SystemClock.elapsedRealtime();
        if (curTime - nextStepLastClickTime < 1000) {
            return;
        }
        nextStepLastClickTime = SystemClock.elapsedRealtime();
		bindStepPresenter.doStep();
	}

	/**
	 * Отрисовка очередной стадии авторизационной операции.
	 *
	 * @param bundle     [IN] -- ответ от сервера о состоянии сеанса привязки
	 * @param pcKeyId    [IN] -- идентификатор ключа PayControl
	 */
	public void drawStep(final Bundle bundle, final String pcKeyId) {
        // Builds a fresh presenter for the step that nextStep just set, with no saved state, and
        // feeds it the server response; it draws into the container found by drawForm. If the step
        // is still STEP_CONFIRM, the presenter is null and nothing is redrawn.
        bindStepPresenter = createBindStepPresenter(null, pcKeyId);
		if (bindStepPresenter != null) {
			bindStepPresenter.setParams(bundle);
			bindStepPresenter.initStep(null);
			bindStepPresenter.drawStep(container);
			// это показывается на стадиях bind[CONFIRM|CHOOSE_AUTH_TYPE], поэтому надо убирать извне для других стадий
			if (!((this.bindStep == STEP_CONFIRM) || (this.bindStep == STEP_CHOOSE_AUTH_TYPE))) {
				if (nextStepButton != null){
					nextStepButton.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * The cast holds only while the step is STEP_AUTH_SMS, which is what canHandleAuthCode checks,
	 * so callers should ask that first.
	 */
	@Override
	public void enterAuthCode(String auth) {
		((BindSmsPresenter) bindStepPresenter).enterAuthCode(auth);
	}

	@Override
	public boolean canHandleAuthCode() {
		return (this.bindStep == STEP_AUTH_SMS);
	}

	@Override
	public BindStepPresenter getBindStepPresenter() {
		return bindStepPresenter;
	}

	/**
	 * Starts the auth screen with the task cleared, so the binding screens are not left on the
	 * back stack; it does nothing if the fragment is detached.
	 */
	public void goToAuthActivity() {
		if (this.context.getActivity() == null) {
			return;
		}
		final Intent activityIntent = new Intent();
		activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activityIntent.setClass(this.context.getActivity(), AuthActivity.class);
		this.context.getActivity().startActivity(activityIntent);
	}

	@Override
	public void nextStep(final Bundle bundle) {
		// ActionID must be present, because switching on a null String throws
		// NullPointerException; an unknown id keeps the current step and simply redraws it.
		final String actionId = bundle.getString("ActionID");
		switch (actionId) {
			case "GET_CRYPTO_PROFILES":
				bindStep = STEP_CHOOSE_AUTH_TYPE;
				break;
			case "REQUEST_SMS_CODE":
				bindStep = STEP_AUTH_SMS;
				break;
			case "REQUEST_ETOKEN_CODE":
				bindStep = STEP_AUTH_ETOKEN;
				break;
			case "GET_PAYCONTROL_PROFILE":
			case "PAYCONTROL_AUTH":
				bindStep = STEP_AUTH_PAYCONTROL;
				break;
			default:
				// шаг не меняется
				break;
		}
		// The PayControl step has two gates. In online mode V1 without a license, only the alert
		// is shown. Otherwise the key is migrated first, and the callback's boolean goes to
		// onNextStepResult as needAlert: true shows the key-in-use alert, false draws the step
		// with that key id.
		if (bindStep == STEP_AUTH_PAYCONTROL) {
			boolean pcLicenseEnabled = MBSClient.getAppContext().getUserSettings().isPcLicenseEnabled();
			PayControlManager payControlManager = MBSClient.getAppContext().getPayControlManager();
            if (payControlManager.isOnlineModeV1() && !pcLicenseEnabled) {
                showNoPCLicenseAlert();
            } else {
                String keyId = bundle.getString("PC_KEY_ID");
                MBSClient.getAppContext().getPcKeyMigrationManager()
                        .migrateKey(keyId, (success) -> onNextStepResult(bundle, keyId, success));
            }
        } else {
            // Steps other than PayControl need no key, so they are drawn at once.
            drawStep(bundle, null);
        }
	}

	@Override
	abstract public void onOperationComplete(Bundle bundle);

	@Override
	abstract public void onOperationFailed();

	@Override
	public void onBackPressed() {
		// On the PayControl step, back is passed to the presenter as a confirm-cancel instead of
		// closing the activity.
		if (bindStep == STEP_AUTH_PAYCONTROL) {
			BindStepPresenter bindStepPresenter = this.bindStepPresenter;
			if (bindStepPresenter != null) {
				((PCConfirmCancelListener)bindStepPresenter).onPCConfirmCancel();
				return;
			}
		}
		context.getActivity().finish();
	}

	@Override
	public void saveState(final Bundle outState) {
		// The step and the presenter's own keys share one bundle, so the constructor can rebuild
		// the same step; presenter keys must not clash with "BindStep".
		outState.putInt("BindStep", this.bindStep);
		if (bindStepPresenter != null) {
			bindStepPresenter.saveState(outState);
		}
	}

	@Override
	public void setCanGoNextStep(boolean state) {
		if (nextStepButton != null) {
			nextStepButton.setEnabled(state);
		}
	}

	/**
	 * Both alert handlers end the operation as failed; they are reached through the static invoke
	 * helpers below.
	 */
	private void onNoPcLicenseAlertConfirmed(Bundle bundle) {
		onOperationFailed();
	}

	private void onPcKeyUsedAlertConfirmed(Bundle bundle) {
		onOperationFailed();
	}

    public static void invokePcKeyUsedAlertLambda(BindOperationController controller, Bundle bundle) {
        controller.onPcKeyUsedAlertConfirmed(bundle);
    }

    public static void invokeNoPcLicenseAlertLambda(BindOperationController controller, Bundle bundle) {
        controller.onNoPcLicenseAlertConfirmed(bundle);
    }

	/**
	 * An empty warning text skips the dialog and fails the operation at once.
	 */
	public void showPcSdk4KeyIsUsedAlert() {
		final String warnMessageStr = ActionFlow.getPayControlUsedWarning();
		if (!TextUtils.isEmpty(warnMessageStr)) {
			BindOperationDialogListener listener = new BindOperationDialogListener(this, 1);
			DialogHelper.showMessageDialog(context.getActivity(), warnMessageStr, null, listener);
		} else {
			onOperationFailed();
		}
	}

    public void showNoPCLicenseAlert() {
        Bundle params = new Bundle(1);
        Object[] args = new Object[] {context.getString(AppStrings.app_name)};
        // The message is built from a template that takes the application name as its only
        // argument.
        String warningText = LocalizationUtils.formatLocalizedString(context.getContext(),
                AppStrings.pcInternalNoLicenceErrorTmpl, args);
        params.putString("Errors", warningText);
        BindOperationDialogListener dialogListener = new BindOperationDialogListener(this, 0);
        DialogHelper.showMessageDialog(context.getActivity(), warningText, null, dialogListener);
    }

    /**
     * Applies only on the confirm and choose-type steps, where the button is in use: it is hidden
     * while the soft keyboard is visible and shown otherwise. A null context means the fragment is
     * detached, so nothing is done.
     */
    private void updateNextStepVisibility(View contentView) {
        if (context.getContext() != null) {
            if (bindStep == STEP_CONFIRM || bindStep == STEP_CHOOSE_AUTH_TYPE) {
                boolean keyboardVisible = Keyboard.isVisible(contentView);
                nextStepButton.setVisibility(keyboardVisible ? View.GONE : View.VISIBLE);
            }
        }
    }

    private void onNextStepResult(Bundle bundle, String pcKeyId, boolean needAlert) {
        if (needAlert) {
            showPcSdk4KeyIsUsedAlert();
        } else {
            drawStep(bundle, pcKeyId);
        }
    }

    public static void invokeDrawFormVisibilityLambda(BindOperationController controller, View v) {
        controller.updateNextStepVisibility(v);
    }

    public static void invokeDrawFormClickLambda(BindOperationController controller, View v) {
        controller.handleNextStepClick(v);
    }

    public static void invokeNextStepLambda(BindOperationController controller, Bundle bundle, String id, boolean result) {
        controller.onNextStepResult(bundle, id, result);
    }
}
