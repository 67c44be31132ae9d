/*
 * Drives the authentication screen as a presenter. It loads initial configuration, then shows the
 * terms dialog, the login form or the PIN form, and runs a multi-step sign-in through the login,
 * PIN and access interactors. Each interactor answers through one of the anonymous listener
 * fields. The listener stores its result, sets loginState and re-enters continueProcessSignIn, the
 * central switch that picks the next request or screen. The coarse state field decides what
 * continueInitData and the public entry points may do, while loginState tracks the step inside a
 * sign-in. Every view update goes through a view* method that posts a run* method to a main-looper
 * Handler, so the view is touched only between onViewAttached and onViewDetached.
 */
package com.valritix.mbcphone.screen.auth.activity;

import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.format.ActionFlow;
import app.resources.StringIds;
import biometricsupport.BiometricSupport;
import cookiesupport.CookieJarImpl;
import cookiesupport.CookieStorage;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.application.UserPreferences;
import com.valritix.mbcphone.database.SecuredDatabaseAccess;
import com.valritix.mbcphone.ms.biometric.FingerprintAuthenticator;
import com.valritix.mbcphone.paycontrol.PayControlManager;
import com.valritix.mbcphone.screen.interractors.auth.AccessInterractorImpl;
import com.valritix.mbcphone.screen.interractors.auth.AccessStatusListener;
import com.valritix.mbcphone.screen.interractors.auth.LoginInterractorImpl;
import com.valritix.mbcphone.screen.interractors.auth.LoginListener;
import com.valritix.mbcphone.screen.interractors.auth.PinInterractorImpl;
import com.valritix.mbcphone.screen.interractors.auth.SetPinListener;
import com.valritix.mbcphone.screen.interractors.auth.SignInByPinListener;
import com.valritix.mbcphone.screen.model.LoginStage;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.common.StepVerification;
import com.valritix.mbcphone.screen.model.docs.auth.CheckConfirmationCodeResponse;
import com.valritix.mbcphone.screen.model.docs.auth.ConfirmationCodeResponse;
import com.valritix.mbcphone.screen.model.docs.auth.GetAvailableAccessResponse;
import com.valritix.mbcphone.screen.model.docs.auth.GetSignatireMethodsResponse;
import com.valritix.mbcphone.screen.model.docs.auth.SendDeviceMacResponse;
import com.valritix.mbcphone.screen.model.docs.auth.SignInResponse;
import com.valritix.mbcphone.screen.model.docs.auth.SigninByPinResponse;
import com.valritix.mbcphone.screen.modules.AppMbsData;
import com.valritix.mbcphone.screen.modules.AppSharedPreference;
import com.valritix.mbcphone.screen.modules.LoginSharedPreference;
import com.valritix.mbcphone.screen.modules.PinSharedPreference;
import com.valritix.mbcphone.structures.CaseType;
import com.valritix.mbcphone.structures.ConfirmationType;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.RequisiteDetails;
import com.valritix.mbcphone.structures.SessionState;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.CryptoUtils;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.StyleCache;
import com.valritix.mbcphone.toolset.utils.PushHelper;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.widget.action.model.SigningPhase;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;

import okhttp3.OkHttpClient;

import tech.brisavik.sdk.core.PCSDK;

/**
 * Keeps all sign-in progress in plain mutable fields with no locking. The interactor listeners,
 * the posted run* methods and the public presenter methods all read and write these fields, so the
 * order in which those calls arrive decides the outcome.
 */
@SuppressWarnings("unused")
public class AuthPresenter implements AuthContract.Presenter<AuthView> {

  /**
   * Alias of the biometric key. fingerprintAuthenticateAndSaveHash passes it to
   * BiometricSupport.hasKey and BiometricSupport.initCipher before it prompts for a fingerprint.
   */
  private static final String KEY_NAME = "pin_code_key";

  //data

  private AppMbsData app;
  private InitialDataLoader initialDataLoader;
  private LoginSharedPreference loginSharedPreference;
  private AppSharedPreference appSharedPreference;
  private PinSharedPreference pinSharedPreference;
  private OkHttpClient okHttpClient;
  /**
   * Coarse screen state. It starts as APP_TERMS_ACCEPTANCE when no terms agreement date is stored
   * and as IDLE otherwise. continueInitData switches on it, and signInByLogin refuses to start
   * while it is SIGNING_UP.
   */
  private AuthStage state;
  /**
   * Queue of errors waiting to be shown. runShowTotalError shows and removes only the head, so
   * each viewShowTotalError call pops at most one entry.
   */
  private List<DocumentError> totalErrors;
  /**
   * Current step inside a sign-in. Each listener sets it before calling continueProcessSignIn,
   * which switches on it. It is null after cancelSelectSignatureMethod, and openSignInByLoginForm
   * checks for that null.
   */
  private AuthEvent loginState;
  /**
   * True when the server's confirmAuth flag equals "1". A sign-in that reaches next step NONE then
   * runs a second method-selection round under LoginStage.CONFIRM_AUTH instead of completing.
   */
  private boolean isAuthConfirmRequired;
  /**
   * null outside a sign-in, AUTH while the first factors run, and CONFIRM_AUTH during the extra
   * confirmation round. It is passed to the interactors and to the PayControl screen with each
   * request.
   */
  private LoginStage loginStage;


  //screen data
  private AuthView view;
  /**
   * Created on the main looper in onViewAttached and nulled in onViewDetached. While it is null,
   * every view* call silently drops its update.
   */
  private Handler handler;

  //interactors
  private PinInterractorImpl mPinInterractorImpl;
  private LoginInterractorImpl mLoginInterractorImpl;
  private AccessInterractorImpl mAccessInterractorImpl;



  /**
   * Login read from storage at construction and replaced by signInByLogin. It is saved back only
   * after a successful non-demo sign-in.
   */
  private String loginString;
  private boolean isDemoMode;


  /**
   * Results of the PIN sign-in, the password sign-in and the MAC step. continueProcessSignIn reads
   * their getNextStep values to choose what follows.
   */
  private SigninByPinResponse.Verification pinVerification;
  private SignInResponse.Verification signInVerification;
  private SendDeviceMacResponse.Verification sendMacVerification;
  /**
   * Result of checking the entered code. SMS_ETOKEN_CONFIRMATION_STOP reads isConfirmed and the
   * remaining attempts from it.
   */
  private CheckConfirmationCodeResponse.ConfirmationInfo checkCodeInfo;


  /**
   * Active confirmation methods after ActionFlow.filterActive. Their count decides between the
   * chooser dialog, selecting the only method automatically, and an error.
   */
  private List<GetSignatireMethodsResponse.SignatureConfirmation> signatureMethods;
  /**
   * Stops the chooser dialog from being posted twice. It is reset when a method is chosen or the
   * choice is cancelled.
   */
  private boolean signatureMethodsShowing;
  private GetSignatireMethodsResponse.SignatureConfirmation selectedMethod;
  /**
   * Value returned with the confirmation code request. The code input screen shows it next to the
   * SMS prompt, or inside the device template for other types.
   */
  private String value_Sms_EtokenCode_CardCode;
  private GetSignatireMethodsResponse.SignatureType signatureType;
  /**
   * Signing parameters returned with the code request. It is cleared before every new request, and
   * while it is present checkCode signs the entered code instead of sending it as typed.
   */
  private ConfirmationCodeResponse.ConfiramationInfoDbo confiramationInfoDbo;
  /**
   * Hash held only while a fingerprint prompt runs. The recognized, stopped, cancelled and failed
   * callbacks all clear it.
   */
  private String pinHash;
  /**
   * Hash returned by setPin during PIN setup. It is handed to the completion message, and an empty
   * value suppresses the fingerprint offer.
   */
  private String HASH_CODE;
  /**
   * Snapshot taken when initial data finishes loading. It is read for the AUTH_PIN_CODE and
   * AUTH_TOUCH_ID settings.
   */
  private FunctionalitySettings functionalitySettings;



  /**
   * Runs after the config load. It refreshes functionalitySettings and then, only when there are
   * no errors and push is enabled, runs CM registration or device initialisation and registration.
   * When those calls return true the form is not shown here; onPushRegistrationComplete or
   * onPushRegistrationFailed show it while state is LOADING_INIT_DATA. A false return queues a
   * push error and shows the form at once.
   */
  private AuthInitialDataListener mAuthInitialDataListener = new AuthInitialDataListener() {
    @Override
    public void onInitialDataLoaded(DocumentError... errors) {
      functionalitySettings = androidx.mediarouter.media.CommonCalls.functionalitySettings();
      if (errors.length == 0 && MBSClient.getAppContext().getPushManager().isPushEnabled()) {
        if (MBSClient.getAppContext().getPushManager().isNeedCMRegistration()) {
          if (!MBSClient.getAppContext().getPushManager().callCMRegistration()) {
            totalErrors.add(new DocumentError(PushHelper.getCmRegistrationError(app.context)));
            showSignInForm();
          }
        } else if (!MBSClient.getAppContext().getPushManager().initCM()
                || !MBSClient.getAppContext().getPushManager().callDeviceRegistration()) {
          totalErrors.add(new DocumentError(PushHelper.getDeviceRegistrationError(app.context)));
          showSignInForm();
        }
      } else {
        // When loading failed, only the first error is shown, push registration is skipped, and
        // the sign-in form still opens.
        if (errors.length > 0) {
          viewShowErrorAndMakeAuth(errors[0]);
        }
        showSignInForm();
      }
    }
  };

  /**
   * Handles the PIN sign-in reply. Failures branch on the server code. A code the error handler
   * judges as an invalid PIN wipes stored PIN data and returns to the login form. P709 drops the
   * stored fingerprint hash and turns fingerprint use off. P319 closes the app. Any other code
   * only shows the error.
   */
  private SignInByPinListener mSignInByPinListener = new SignInByPinListener() {
    @Override
    public void onSignInFailed(DocumentError totalError) {
        if (MBSClient
                .getAppContext()
                .getErrorHandler()
                .checkForPinCodeInvalidity(totalError.message.code)) {
            loginState = AuthLoginStep.ERROR;
            state = State.OPENED_LOGIN_FORM;
            pinSharedPreference.clear();
            appSharedPreference.setLoginByPinExpired(true);
            viewShowErrorAndOpenSignInForm(totalError.message.text);
            // loginState is ERROR at this point, so this call only hides progress and shows any
            // queued errors. The invalid-PIN message itself was posted just above.
            continueProcessSignIn();
        } else if ("P709".equals(totalError.message.code)) {
            pinSharedPreference.deleteTouchPinHash();
            pinSharedPreference.setAllowServerTouchForUser(false);
            saveUserTouchPreference(false);
            viewHideTouchInFragment();
            viewHideProgress();
            viewShowErrorAndMakeAuth(totalError.message.text);
        } else if ("P319".equals(totalError.message.code)) {
            viewShowErrorAndCloseApp(totalError.message.text);
        } else {
            viewHideProgress();
            viewShowErrorAndMakeAuth(totalError.message.text);
        }
    }

    @Override
    public void onSignInSuccess(SigninByPinResponse.Verification verification, String message) {
      pinVerification = verification;
      loginState = AuthLoginStep.SIGN_IN_STOP;
      // With a null verification nothing further happens here. The token, the fingerprint
      // permission and the confirmAuth flag are set only from a present result.
      if(verification != null) {
        app.token = verification.sessionId;
        MBSClient.getAppContext().getMainDataManager().sessionState.setSubtitle(verification.sessionId);
        boolean allowServerTouchForUser = "1".equals(verification.allowTouchIdForUser);
        pinSharedPreference.setAllowServerTouchForUser(allowServerTouchForUser);
        isAuthConfirmRequired = "1".equals(verification.confirmAuth);
          boolean userUsedTouch = pinSharedPreference.isUserUsedTouch();
          // Offers to restore fingerprint sign-in when biometrics are enabled, the server allows
          // it and the user used it before, but no fingerprint hash is stored. Otherwise the flow
          // continues at SIGN_IN_STOP.
          if(app.enabled && allowServerTouchForUser
              && userUsedTouch
              && TextUtils.isEmpty(pinSharedPreference.readTouchPinHash())){
              showMessageRestoreTouch(message);
          }else{
              continueProcessSignIn();
          }
      }
    }

  };
  /**
   * Handles the reply to setPin. A failure clears the after-login and already-set PIN flags and
   * the salt, then sets LOAD_ADDITIONAL_DATA_STOP, so the next continueProcessSignIn opens the
   * main screen instead of PIN setup.
   */
  private SetPinListener mSetPinListener = new SetPinListener() {
    @Override
    public void onSetPinFailed(DocumentError totalError) {
      pinSharedPreference.setPinAfterLogin(false);
      pinSharedPreference.setPinAlreadySet(false);
      pinSharedPreference.deletePinSalt();
      loginState = AuthLoginStep.LOAD_ADDITIONAL_DATA_STOP;
      viewShowMessageAndContinueSignIn(LocalizationUtils.getLocalizedString(app.context, StringIds.errorAuthESign), totalError.message.text);
    }

    @Override
    public void onSetPinSuccess(String hashCode, boolean allowServerTouchForUser) {
      // SETUP_PIN_COMPLETED makes continueProcessSignIn show the completion message, and that step
      // decides whether the fingerprint offer is included.
      loginState = AuthLoginStep.SETUP_PIN_COMPLETED;
      continueProcessSignIn();
    }
  };

  /**
   * Receives each step of a password sign-in and of the confirmation steps shared with PIN
   * sign-in. Nearly every callback stores its result, sets loginState and re-enters
   * continueProcessSignIn.
   */
  private LoginListener onLoginInterractorListener = new LoginListener() {
    @Override
    public void onLoadSignatureMethodsSuccess(List<GetSignatireMethodsResponse.SignatureConfirmation> data) {
      signatureMethods = ActionFlow.filterActive(data);
      loginState = AuthLoginStep.LOADING_SIGNATURE_METHODS_STOP;
      continueProcessSignIn();
    }

    @Override
    public void onLoadSignatureMethodsFailed(DocumentError totalError) {
      // A failure queues the error and returns to the login-form state. continueProcessSignIn then
      // takes the ERROR branch, hides progress and shows the first queued error.
      totalErrors.add(totalError);
      loginState = AuthLoginStep.ERROR;
      state = State.OPENED_LOGIN_FORM;
      continueProcessSignIn();
    }

    @Override
    public void onConfirmationCodeBySmsSuccess(String value_Sms_EtokenCode_CardCode,
        ConfirmationCodeResponse.ConfiramationInfoDbo dbo) {
      AuthPresenter.this.value_Sms_EtokenCode_CardCode = value_Sms_EtokenCode_CardCode;
      loginState = AuthLoginStep.SECOND_VERIFICATION_STOP;
      AuthPresenter.this.confiramationInfoDbo= dbo;
      continueProcessSignIn();
    }

    @Override
    public void onConfirmationCodeBySmsFailed(DocumentError totalError) {
      loginState = AuthLoginStep.ERROR;
      totalErrors.add(totalError);
      continueProcessSignIn();
    }

    @Override
    public void onSendMacSuccess(SendDeviceMacResponse.Verification verification) {
      // A success with no payload counts as an error. The queue is cleared first, so only the
      // generic auth error is shown.
      if(verification == null){
        loginState = AuthLoginStep.ERROR;
        totalErrors.clear();
        totalErrors.add(new DocumentError(app.context.getString(StringIds.authError)));
      }else {
        sendMacVerification = verification;
        UserPreferences userPreferences = MBSClient.getAppContext().getUserSettings();
        // Stores whether pcInternal is "1". selectSignatureMethod reads it back through
        // hasPaycontrolNewLicense before it allows PayControl in online mode V1.
        boolean pcInternal = "1".equals(sendMacVerification.pcInternal);
        userPreferences.setHasPaycontrolNewLicense(pcInternal);
        loginState = AuthLoginStep.VERIFICATION_STOP;
      }
      continueProcessSignIn();
    }

    @Override
    public void onSendMacFailed(DocumentError totalError) {
      totalErrors.add(totalError);
      loginState = AuthLoginStep.ERROR;
      state = State.OPENED_LOGIN_FORM;
      continueProcessSignIn();
    }

    @Override
    public void onCheckCodeSuccess(CheckConfirmationCodeResponse.ConfirmationInfo checkCodeInfo) {
      AuthPresenter.this.checkCodeInfo = checkCodeInfo;
      loginState = AuthLoginStep.SMS_ETOKEN_CONFIRMATION_STOP;
      continueProcessSignIn();
    }

    @Override
    public void onCheckCodeFailed(DocumentError totalError) {
    // Unlike the other failures, this one posts its own error and hides progress instead of going
    // through continueProcessSignIn.
    state = State.OPENED_LOGIN_FORM;
      loginState = AuthLoginStep.ERROR;
      // Code P302 with non-empty text is replaced by the localized no-attempts message. Every
      // other case uses the server's text as is.
      String errorText = "P302".equals(totalError.message.code) && !TextUtils.isEmpty(totalError.message.text) ? LocalizationUtils.getLocalizedString(app.context, StringIds.errorVerificationCodeNoAttempts) : totalError.message.text;
      // P101 shows a plain error, and every other code shows the error through
      // showErrorAndMakeAuth.
      if("P101".equals(totalError.message.code))
        viewShowError(errorText);
      else
        viewShowErrorAndMakeAuth(errorText);

      viewHideProgress();
    }

    @Override
    public void onLoginSuccess(SignInResponse.Verification verification) {
      // Stored before the null check, so a null result also replaces any earlier
      // signInVerification.
      signInVerification = verification;
      loginState = AuthLoginStep.SIGN_IN_STOP;
      if(verification == null){
        loginState = AuthLoginStep.ERROR;
        totalErrors.clear();
        totalErrors.add(new DocumentError(app.context.getString(StringIds.authError)));
      }else {
        // The session id becomes app.token, which every later request sends, and also the session
        // subtitle.
        app.token = verification.sessionId;
        MBSClient.getAppContext().getMainDataManager().sessionState.setSubtitle(verification.sessionId);

        boolean allowServerTouchForUser = "1".equals(verification.allowTouchIdForUser);
        pinSharedPreference.setAllowServerTouchForUser(allowServerTouchForUser);
        isAuthConfirmRequired = "1".equals(verification.confirmAuth);
      }
      continueProcessSignIn();
    }

    @Override
    public void onLoginFail(DocumentError totalError) {
      // P319 closes the app and its error is not queued. Other codes are queued and then shown by
      // the ERROR branch.
      if ("P319".equals(totalError.message.code)) {
          viewShowErrorAndCloseApp(totalError.message.text);
      } else {
          totalErrors.add(totalError);
      }
      loginState = AuthLoginStep.ERROR;
      state = State.OPENED_LOGIN_FORM;
      continueProcessSignIn();
    }

  };

  /**
   * Handles the access status request that completeLogin starts. Success copies the response into
   * the shared SessionState, the settings database and the PayControl manager, then moves to
   * LOAD_ADDITIONAL_DATA_STOP. Failure queues the error and ends in ERROR. The dictionary cache is
   * cleared in both cases.
   */
  private AccessStatusListener mAccessInterractorListener = new AccessStatusListener() {
    @Override
    public void onGetAccessStatusSuccess(GetAvailableAccessResponse response) {
      MBSClient appContext = (MBSClient) app.context.getApplicationContext();
      appContext.getDictionaryCacheManager().clear();

      SessionState sessionState = appContext.getMainDataManager().sessionState;
      BaseBundle sessionParams = sessionState.getExtras();

      //вместе с остальными параметрами, приходит текущее состояние доступа в систему
      GetAvailableAccessResponse.AccessState accessStateObject = response.accessState;
      // accessState is dereferenced without a null check, so every successful response must carry
      // it.
      sessionState.setStatus(accessStateObject.access);
      sessionState.setMode(accessStateObject.internetClientType);

      if (response.userDetails != null) {
        sessionState.setMessage(response.userDetails.email);
      }

      List<GetAvailableAccessResponse.WebimInfo> webimFields = response.webimFields;
      if (webimFields != null) {
        for (GetAvailableAccessResponse.WebimInfo info : webimFields) {
          // An entry with no customer id is stored under the empty-string key. A later entry with
          // the same key replaces the earlier one.
          String key = (info.customerId != null) ? info.customerId : "";
          sessionState.webimClientFields.put(key, info.clientFields);
        }
      }

      GetAvailableAccessResponse.AccessRecovery accessRecovery = response.accessRecovery;
      if (accessRecovery != null) {
          sessionState.showHint = accessRecovery.recoveryShowHint;
      }

      GetAvailableAccessResponse.LastAuth lastAuth = response.lastAuth;
      if (lastAuth != null) {
          // Both flags come from the same showMessage value.
          sessionParams.putBoolean("ShowLastAuthEnabled", "1".equals(lastAuth.showMessage));
          sessionParams.putBoolean("NeedShowLastAuth", "1".equals(response.lastAuth.showMessage));
          sessionParams.putString("LastAuthMsg", response.lastAuth.message);
      }

      if (response.userSettings != null) {
          // Server user settings are filled into the object returned by
          // CommonCalls.functionalitySettings() and written to the database through the DB
          // utility.
          FunctionalitySettings settings = androidx.mediarouter.media.CommonCalls.functionalitySettings();
          settings.fillByServerResponse(response.userSettings);
          MBSClient.getAppContext().getDBUtility().updateFunctionalitySettings(settings);
      }

      GetAvailableAccessResponse.UserDelegatesInfo uDelegatesInfo = response.userDelegatesInfo;
      if (uDelegatesInfo != null) {
        for (GetAvailableAccessResponse.CustomerBindingInfo bindingInfo : uDelegatesInfo.customerBindingInfos) {
          // A binding without a customer id is skipped entirely, including its persons.
          if (TextUtils.isEmpty(bindingInfo.customerId)) continue;
          CaseType caseType = null;
          String signatureScheme = bindingInfo.signatureScheme;

          if (!TextUtils.isEmpty(signatureScheme)) {
            // Scheme "1" maps to SINGLE_ONLY and "2" maps to OTHER_CASES. Any other value, or an
            // empty one, leaves that customer's cache entry unchanged.
            switch (signatureScheme) {
              case "1":
                caseType = CaseType.SINGLE_ONLY;
                break;

              case "2":
                caseType = CaseType.OTHER_CASES;
                break;
            }
          }
          if (caseType != null) {
              sessionState.cache.put(bindingInfo.customerId, caseType);
          }

          // personList is dereferenced, so it must be non-null. Persons are appended to any list
          // already cached for the customer, so a repeated customer id or a repeated response adds
          // the same persons again.
          if (!bindingInfo.personList.isEmpty()) {
            List<RequisiteDetails> persons = sessionState.lookup.containsKey(bindingInfo.customerId)
                ? sessionState.lookup.get(bindingInfo.customerId)
                : new ArrayList<>();
            for (GetAvailableAccessResponse.Person person : bindingInfo.personList) {
              RequisiteDetails details = new RequisiteDetails();

              details.name = person.id;
              details.account = person.name;
              details.inn = person.patronymic;
              details.bic = person.surname;
              details.kpp = person.email;
              details.address = person.phone;

              persons.add(details);
            }
            sessionState.lookup.put(bindingInfo.customerId, persons);
          }
        }
      }

      appContext.getPayControlManager().setPcKeysExpiredText(response.pcKeysExpiredText);

      loginState = AuthLoginStep.LOAD_ADDITIONAL_DATA_STOP;
      continueProcessSignIn();
    }

    @Override
    public void onGetAccessStatusFailed(DocumentError totalError) {
      ((MBSClient) app.context.getApplicationContext())
              .getDictionaryCacheManager().clear();
      totalErrors.add(totalError);
      loginState = AuthLoginStep.ERROR;
      continueProcessSignIn();
    }
  };

  /**
   * Wires the three interactors to the listener fields and reads the stored login and terms date.
   * No request starts until onViewAttached calls continueInitData.
   */
  public AuthPresenter(AppMbsData app,
                       InitialDataLoader initialDataLoader,
                       OkHttpClient okHttpClient,
                       AppSharedPreference appSharedPreference,
                       LoginSharedPreference loginSharedPreference, PinSharedPreference pinSharedPreference) {
    this.app = app;
    this.initialDataLoader = initialDataLoader;
    this.okHttpClient = okHttpClient;
    this.appSharedPreference = appSharedPreference;
    this.loginSharedPreference = loginSharedPreference;
    this.pinSharedPreference = pinSharedPreference;
    // A missing terms agreement date makes the first continueInitData show the terms dialog
    // instead of loading config.
    state = appSharedPreference.readTermsAgreementDate() == null ? State.APP_TERMS_ACCEPTANCE : State.IDLE;
    totalErrors = new ArrayList<>();
    loginStage = null;
    isAuthConfirmRequired = false;

    loginString = loginSharedPreference.readLogin();

    initialDataLoader.setListener(mAuthInitialDataListener);

    mPinInterractorImpl = new PinInterractorImpl();
    mPinInterractorImpl.mSignInByPinListener = mSignInByPinListener;
    mPinInterractorImpl.mSetPinListener = mSetPinListener;

    mLoginInterractorImpl = new LoginInterractorImpl();
    mLoginInterractorImpl.onLoginInterractorListener = onLoginInterractorListener;

    mAccessInterractorImpl = new AccessInterractorImpl();
    mAccessInterractorImpl.mAccessInterractorListener = mAccessInterractorListener;
  }

  //login steps begin--------------------------------------------------------

  private void completeLogin(){
    // Ends the credential phase. If either verification asks for a password change, a PIN session
    // first resets the PIN, and then NEED_CHANGE_PASSWORD shows the dialog. Otherwise state
    // becomes SIGNED_UP and the access status request starts.
    if((signInVerification != null && "1".equals(signInVerification.changePassword))
      || (pinVerification != null && "1".equals(pinVerification.changePassword))){
      if(pinVerification != null) resetPin();
      loginState = AuthLoginStep.NEED_CHANGE_PASSWORD;
      continueProcessSignIn();
    }else{
      loginState = AuthLoginStep.DONE;
      viewShowProgress();
      loginState = AuthLoginStep.LOAD_ADDITIONAL_DATA_START;
      state = State.SIGNED_UP;
      // The reply arrives at mAccessInterractorListener, which ends at LOAD_ADDITIONAL_DATA_STOP
      // or ERROR.
      mAccessInterractorImpl.getAccessStatus(app.token);
    }
  }

  /**
   * Reads loginState and starts the next request or view action. Every listener and several public
   * methods re-enter it, and some branches call it again directly; for example, an empty method
   * list switches to ERROR and recurses.
   */
  private void continueProcessSignIn() {
      switch (loginState) {
          case ERROR:
              viewHideProgress();
              // With an empty queue, ERROR only hides progress. Failures that already posted their
              // own message, such as P319, end this way.
              if (totalErrors.size() > 0) {
                  viewShowTotalError();
              }
              break;

          // START steps only show progress, because the matching request is already running.
          case LOADING_SIGNATURE_METHODS_START:
          case SECOND_VERIFICATION_START:
          case SMS_ETOKEN_CONFIRMATION_START:
          case DONE:
          case LOAD_ADDITIONAL_DATA_START:
              viewShowProgress();
              break;

          case SIGN_IN_STOP:
              // Whichever verification is present decides the next step. MAC sends the device
              // details, and NONE goes to the confirmation round or to completion. Any other step
              // leaves the flow where it is.
              if ((pinVerification != null && pinVerification.getNextStep() == StepVerification.MAC)
                      || (signInVerification != null && signInVerification.getNextStep() == StepVerification.MAC)) {

                  // Запуск отправки MAC-адреса
                  viewShowProgress();
                  loginState = AuthLoginStep.VERIFICATION_START;

                  // Sends the device details with the current token and the stored terms agreement
                  // date. The device name is Build.MODEL in upper case when the model already
                  // starts with the manufacturer, otherwise "manufacturer model (product)"; for
                  // example manufacturer Maker, model X1 and product x1q give "Maker X1 (x1q)".
                  mLoginInterractorImpl.sendDeviceMacAddress(
                          getIpAddress(),
                          CookieStorage.getAppInstanceKey(app.context),
                          app.token,
                          "4.8.5.03",
                          "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")",
                          System.getProperty("os.version") + " (" + Build.VERSION.INCREMENTAL + ")",
                          "com.valritix.mbcphone.energobank",
                          String.valueOf(48503),
                          Build.MODEL.startsWith(Build.MANUFACTURER) ? Build.MODEL.toUpperCase() : Build.MANUFACTURER + " " + Build.MODEL + " (" +
                                  Build.PRODUCT + ")",
                          appSharedPreference.readTermsAgreementDate()
                  );
              } else if ((pinVerification != null && pinVerification.getNextStep() == StepVerification.NONE)
                      || (signInVerification != null && signInVerification.getNextStep() == StepVerification.NONE)) {
                  // When confirmation is required, a second method-selection round runs under
                  // CONFIRM_AUTH instead of finishing the login.
                  if(isAuthConfirmRequired){//требуется авторизация
                      loginStage = LoginStage.CONFIRM_AUTH;
                      loadSignatureMethods();
                  }else {
                      completeLogin();
                  }
              }
              break;

          // Reached after the MAC reply, or after continuePayControlAuth installs its own
          // verification object. Any of the four factor steps loads signature methods, and NONE
          // goes on to confirmation or completion.
          case VERIFICATION_STOP:
              // Второй шаг аутентификации после получения MAC-адреса устройства
              if (sendMacVerification.getNextStep() == StepVerification.USER_SELECT_SIGNATURE
                      || sendMacVerification.getNextStep() == StepVerification.SMS
                      || sendMacVerification.getNextStep() == StepVerification.PAY_CONTROL
                      || sendMacVerification.getNextStep() == StepVerification.TOKEN_PASS
             ) {
                  loadSignatureMethods();
              } else if (sendMacVerification.getNextStep() == StepVerification.NONE) {
                  // The loginStage check prevents a second confirmation round. Once loginStage is
                  // CONFIRM_AUTH, a NONE step completes the login instead of loading methods
                  // again.
                  if(isAuthConfirmRequired
                    && loginStage == LoginStage.AUTH){//требуется авторизация
                      loginStage = LoginStage.CONFIRM_AUTH;
                      loadSignatureMethods();
                  }else {
                      completeLogin();
                  }
              }
              break;

          // More than one method opens the chooser, but only once. No methods is an error that
          // returns to the login form. Exactly one method is selected without asking; for example,
          // a list holding only SMS goes straight to selectSignatureMethod.
          case LOADING_SIGNATURE_METHODS_STOP:

              // Отображаем экран для выбора метода подтверждения
              if (signatureMethods.size() > 1) {
                  if (!signatureMethodsShowing) {
                      signatureMethodsShowing = true;
                      viewShowDialogSelectSignatureMethods();
                  }
              } else if (signatureMethods.isEmpty()) {
                  totalErrors.add(new DocumentError(app.context.getString(StringIds.authError)));
                  loginState = AuthLoginStep.ERROR;
                  state = State.OPENED_LOGIN_FORM;
                  continueProcessSignIn();
              } else {
                  selectSignatureMethod(signatureMethods.get(0));
              }
              break;

          // Nothing happens in this step. The flow resumes only through continuePayControlAuth,
          // cancelPayControlAuth or onPayControlAuthFailed.
          case PAYCONTROL_SCREEN:
              // do nothing
              break;

          case SECOND_VERIFICATION_STOP:
              // Opening the code input screen is posted. With no handler the step is dropped and
              // loginState stays SECOND_VERIFICATION_STOP, so after reattach continueInitData
              // replays it while state is SIGNING_UP or SIGNED_UP.
              if (handler != null) {
                  handler.post(this::runContinueProcessSignIn);
                  MBSClient.getAppContext().getPushManager().handlePendingPushes();
              }
              break;

          case SMS_ETOKEN_CONFIRMATION_STOP:

              // A rejected code keeps the input screen open and shows the remaining attempts. The
              // SMS template is used for SMS and the generic template for every other type.
              if(checkCodeInfo.isConfirmed()){
                  if(isAuthConfirmRequired
                  && loginStage == LoginStage.AUTH){
                      //требуется авторизация
                      loginStage = LoginStage.CONFIRM_AUTH;
                      loadSignatureMethods();
                  }else {
                      completeLogin();
                  }
              }else{

                  viewShowMessageWrongCodeInput(
                    signatureType == GetSignatireMethodsResponse.SignatureType.SMS?
                      LocalizationUtils.formatLocalizedString(app.context, StringIds.invalidSmsCodeAttemptRemainingTmpl,checkCodeInfo.getAttempts())
                      : LocalizationUtils.formatLocalizedString(app.context, StringIds.invalidCodeAttemptRemainingTmpl,checkCodeInfo.getAttempts())
                    );

                  viewHideProgress();
              }
              break;

          // Resets the sign-in so that the next attempt starts again from the login form.
          case NEED_CHANGE_PASSWORD:
              // Если нужно сменить пароль
              viewHideProgress();
              viewShowDialogChangePassword();
              state = State.OPENED_LOGIN_FORM;
              loginState = AuthLoginStep.SIGN_IN_START;
              loginStage = null;
              isAuthConfirmRequired = false;
              break;

          case LOAD_ADDITIONAL_DATA_STOP:
              // A pending PIN setup comes first. The main screen opens only once PIN setup is
              // done, cancelled or failed, and each of those paths returns to this step.
              if (pinSharedPreference.isNeedSetPinAfterLogin() && !pinSharedPreference.isPinAlreadySet()) {
                  viewOpenScreenToSetupLoginPin();
              } else {
                  if (!isDemoMode) {
                      // Demo logins are never stored as the remembered login.
                      loginSharedPreference.saveLogin(loginString);
                  }
                  syncSessionData(loginString);
                  viewOpenMainScreen();
              }

              break;
          case SETUP_PIN_COMPLETED:
              // The fingerprint offer needs a non-empty HASH_CODE, server permission, both Auth
              // settings equal to "1", and app.enabled. For example, with the touch id setting at
              // "0" only the PIN completion message appears.
              boolean pinCode = androidx.mediarouter.media.CommonCalls
                      .settingEquals(SettingKey.AUTH_PIN_CODE, functionalitySettings, "Auth", "1");
              boolean touchId = androidx.mediarouter.media.CommonCalls.settingEquals(SettingKey.AUTH_TOUCH_ID, functionalitySettings, "Auth", "1");
              boolean showTouchMessage = !TextUtils.isEmpty(HASH_CODE)
                      && pinSharedPreference.isAllowServerTouchForUser()
                      && pinCode && touchId && app.enabled;
              viewShowMessageCompleteSetPinCode(HASH_CODE, showTouchMessage);
              break;
      }
  }

  //login steps end---------------------------------------------------------

  // Non-loopback IPv4 addresses joined by ';'; the last one is sent
  private String getIpAddress() {
    String addresses = "";
    // Any failure while enumerating interfaces is swallowed, which keeps whatever was collected up
    // to that point.
    try {
      Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
      while (networkInterfaces.hasMoreElements()) {
        Enumeration<InetAddress> inetAddresses = networkInterfaces.nextElement().getInetAddresses();
        while (inetAddresses.hasMoreElements()) {
          InetAddress address = inetAddresses.nextElement();
          if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
            if (addresses.length() > 0) {
              addresses = addresses.concat(";");
            }
            addresses = addresses.concat(address.getHostAddress());
          }
        }
      }
    } catch (Exception ignored) {
    }
    // For example, "a;b" splits into two parts and returns "b". A single address, or the empty
    // string when nothing was found, is returned unchanged.
    String[] parts = addresses.split(";");
    return parts.length > 1 ? parts[parts.length - 1] : addresses;
  }

  /**
   * Passes loginStage with the token, so both the first round and the CONFIRM_AUTH round use this
   * call. The reply lands in onLoadSignatureMethodsSuccess or onLoadSignatureMethodsFailed.
   */
  private void loadSignatureMethods() {
      loginState = AuthLoginStep.LOADING_SIGNATURE_METHODS_START;

      viewShowProgress();
      mLoginInterractorImpl.loadSignatureMethods(app.token, loginStage);
  }

  /**
   * Drops session and stored data before a server host change. This covers the token and cached
   * lists, cookies, PayControl users and preferences, the push registration, the secured database,
   * app memory and preferences, login and PIN data, and the style and localization caches.
   */
  private void logoutAndClearAppData() {
    app.token = null;
    if(app.items != null) app.items.clear();
    app.serverSettings = null;
    if(app.entries != null) app.entries.clear();
    app.token = null;
    ((CookieJarImpl) okHttpClient.cookieJar()).cookies.clear();
    MBSClient appContext = (MBSClient) app.context.getApplicationContext();
    //очищение настроек paycontrol
    PayControlManager payControl = appContext.getPayControlManager();
    payControl.getPreferences().clear();
    // Every PCSDK user is removed and the SDK is initialised again with the manager's client
    // before its state is reset.
    PCSDK.removeAllUsers();
    PCSDK.init(payControl.getClient());
    payControl.getState().reset();
    appContext.getPushManager().resetCM();
    // The database is deleted only when a DB utility with a database exists.
    if (appContext.getDBUtility() != null
            && appContext.getDBUtility().getDb() != null){
      SecuredDatabaseAccess.deleteDB();
    }
    //очищение настроек и кэша
    appContext.clearMemory();
    appContext.clearSharedPreferences();
    loginSharedPreference.clear();
    pinSharedPreference.clear();
    StyleCache manager = ThemeResources.getThemeManager();
    manager.styles.clear();
    StyleCache.getPreferences().edit().clear().apply();
    manager.memoryCache.cache.evictAll();
    LocalizationUtils.getPreferences(app.context).edit().clear().apply();
  }

  /**
   * Marks init data as loaded and drops any confirmation round, so that the next sign-in starts
   * from AUTH.
   */
  private void showSignInForm(){
    state = State.LOADED_INIT_DATA;
    loginStage = null;
    isAuthConfirmRequired = false;
    viewShowSignInForm();
  }

  /**
   * Packs the signing parameters from confiramationInfoDbo into a Bundle and lets CryptoUtils sign
   * the entered code with the session token. It requires confiramationInfoDbo to be non-null,
   * which checkCode checks before calling it.
   */
  private String signAuthConfirmCode(String confirmCode) {
    Bundle data = new Bundle();
    data.putInt("SIGN_VERSION", confiramationInfoDbo.signVersion);
    data.putString("UID", confiramationInfoDbo.uid);
    data.putString("PUBKEY_ALGORITHM", confiramationInfoDbo.publicKeyAlgorithm);
    data.putString("HASH_ALGORITHM", confiramationInfoDbo.hashAlgorithm);
    data.putLong("TIME_START", confiramationInfoDbo.notBefore);
    data.putLong("TIME_END", confiramationInfoDbo.notAfter);

    // Only ETOKEN_PASS sends the device id. Every other type, null included, is signed as SMS with
    // the phone and code number.
    if (signatureType == GetSignatireMethodsResponse.SignatureType.ETOKEN_PASS) {
      data.putSerializable("AuthType", ConfirmationType.E_TOKEN);
      data.putString("ETOKEN_NUMBER", confiramationInfoDbo.deviceId);
    } else {
      data.putSerializable("AuthType", ConfirmationType.SMS);
      data.putString("TELEPHONE", confiramationInfoDbo.phoneNumber);
      data.putString("CODE_ID", confiramationInfoDbo.passwordNumber);
    }

    return CryptoUtils.signConfirmCode(data, confirmCode, app.token);
  }

  /**
   * Puts the login and token on the shared session after a successful sign-in, just before the
   * main screen opens.
   */
  private void syncSessionData(String login) {
    SessionState sessionState = MBSClient.getAppContext().getMainDataManager().sessionState;
    sessionState.setTitle(login);
    sessionState.setSubtitle(app.token);

    MBSClient.getAppContext().getUserSettings().setSeizuresBlockHidden(true);
  }


  /**
   * Posted like the other view calls. It runs only if a view is still attached when the message
   * executes.
   */
  private void showMessageRestoreTouch(final String message){
    if(handler != null)handler.post(() -> runShowMessageRestoreTouch(message));
  }
  private void runShowMessageRestoreTouch(String message){
    if(view != null)view.showMessageRestoreTouch(message);
  }


  private void runAppTermsAgreementDialog(){
    if(view != null) view.showAppTermsAgreementDialog();
  }

  /**
   * Progress is posted before the dialog, and both go to the main handler in that order.
   */
  private void viewAppTermsAgreementDialog(){
    viewShowProgress();
    if(handler != null)handler.post(this::runAppTermsAgreementDialog);
  }
  /**
   * Runs after SECOND_VERIFICATION_STOP. For SMS it opens code input with the SMS prompt and the
   * returned value, and for other types with the device template around the value. It then sets
   * OPENED_SMS_ETOKEN_SCREEN, which isStateMatchPush and cancelSetupPinCode check. The cast
   * requires the view to be an AppCompatActivity.
   */
  private void runContinueProcessSignIn() {
    if(view ==null)return;
    if (signatureType == GetSignatireMethodsResponse.SignatureType.SMS) {
      view.showScreenInputSmsCodeOrEtokenCode(
              LocalizationUtils.getLocalizedString(app.context, StringIds.smsSendToPhoneNumber),
              value_Sms_EtokenCode_CardCode, "sms");
    } else {
      view.showScreenInputSmsCodeOrEtokenCode(LocalizationUtils.formatLocalizedString(app.context, StringIds.deviceTmpl, value_Sms_EtokenCode_CardCode), "", "etoken");
    }
    view.hideProgress();
    loginState = AuthLoginStep.OPENED_SMS_ETOKEN_SCREEN;
    PushHelper.showPushListIfNeeded((AppCompatActivity) view);
  }
  private void runHideProgress(){
      if(view != null)view.hideProgress();
  }

  private void viewHideProgress(){
    if(handler != null)handler.post(this::runHideProgress);
  }

  private void runHideTouchInFragment(){
      if(view != null)view.hideTouchInFragment();
  }

  private void viewHideTouchInFragment(){
    if(handler != null)handler.post(this::runHideTouchInFragment);
  }

  private void runOpenMainScreen(){
      if(view != null)view.openMainScreen();
  }

  private void viewOpenMainScreen(){
    if(handler != null)handler.post(this::runOpenMainScreen);
  }
  /**
   * loginState becomes SETUP_PIN_START only when a view is present. cancelSetupPinCode relies on
   * that step to clear the PIN flags.
   */
  private void runOpenScreenToSetupLoginPin(){
    if(view != null){
      view.openScreenToSetupLoginPin();
      loginState = AuthLoginStep.SETUP_PIN_START;
      view.hideProgress();
    }
  }
  private void viewOpenScreenToSetupLoginPin(){
    if(handler != null)handler.post(this::runOpenScreenToSetupLoginPin);
  }
  /**
   * state and loginState change only when the posted task runs, not when viewOpenSignInByLoginForm
   * is called.
   */
  private void runOpenSignInByLoginForm(){
    if(view != null){
      view.openSignInByLoginForm();
      state = State.OPENED_LOGIN_FORM;
      loginState = AuthLoginStep.SIGN_IN_START;
      PushHelper.showPushListIfNeeded((AppCompatActivity) view);
      view.onStylesLoaded();
    }
  }

  private void viewOpenSignInByLoginForm(){
    if(handler != null)handler.post(this::runOpenSignInByLoginForm);
  }

  /**
   * Unlike the login form variant, this leaves loginState unchanged.
   */
  private void runOpenSignInByPinForm(){
    if(view != null){
      view.openSignInByPinForm();
      state = State.OPENED_LOGIN_FORM;
      PushHelper.showPushListIfNeeded((AppCompatActivity) view);
      view.onStylesLoaded();
    }
  }

  private void viewOpenSignInByPinForm(){
    if(handler != null)handler.post(this::runOpenSignInByPinForm);
  }
  private void runShowDialogChangePassword(){
      if(view != null)view.showDialogChangePassword();
  }

  private void viewShowDialogChangePassword(){
    if(handler != null)handler.post(this::runShowDialogChangePassword);
  }
  private void runShowDialogSelectSignatureMethods(String message){
      if(view != null)view.showSignatureMethods(signatureMethods, message);
  }
  /**
   * The confirm message is added only in the CONFIRM_AUTH round; otherwise null is passed to the
   * view.
   */
  private void viewShowDialogSelectSignatureMethods(){
    String message = null;
    if(loginStage == LoginStage.CONFIRM_AUTH)
      message = ActionFlow.getConfirmMessage(SigningPhase.AUTH);
    final String fMessage = message;
    if(handler != null)handler.post(() -> runShowDialogSelectSignatureMethods(fMessage));
  }

  private void runShowError(String errorMessage){
    if(view != null)view.showError(errorMessage);
  }

  private void viewShowError(final String errorMessage){
    if(handler != null)handler.post(() -> runShowError(errorMessage));
  }
  private void runShowErrorAndCloseApp(String errorMessage){
    if(view != null){
      view.hideProgress();
      view.showErrorAndCloseApp(errorMessage);
    }
  }
  private void viewShowErrorAndCloseApp(final String errorMessage){
    if(handler != null)handler.post(() -> runShowErrorAndCloseApp(errorMessage));
  }
    /**
     * Two overloads post the error: this one passes the whole DocumentError, and the one below
     * passes only its text.
     */
    private void runShowErrorAndMakeAuth(DocumentError error) {
        if(view != null) view.showErrorAndMakeAuth(error);
    }
    private void viewShowErrorAndMakeAuth(DocumentError error) {
      if(handler != null) handler.post(() -> runShowErrorAndMakeAuth(error));
  }

  private void runShowErrorAndMakeAuth(String errorMessage){
      if(view != null) view.showErrorAndMakeAuth(errorMessage);
  }


  private void viewShowErrorAndMakeAuth(final String errorMessage){
    if(handler != null)handler.post(() -> runShowErrorAndMakeAuth(errorMessage));
  }
  private void runShowErrorAndOpenSignInForm(String errorMessage){
    if(view != null){
      view.hideProgress();
      view.showErrorAndOpenSigninScreen(errorMessage);
    }
  }

  private void viewShowErrorAndOpenSignInForm(final String errorMessage){
    if(handler != null)handler.post(() -> runShowErrorAndOpenSignInForm(errorMessage));
  }

  private void runShowMessageAndContinueSignIn(String title, String message){
      if(view != null) view.showMessageAndContinueSignIn(title, message);
  }

  private void viewShowMessageAndContinueSignIn(final String title, final String message){
    if(handler != null)handler.post(() -> runShowMessageAndContinueSignIn(title, message));
  }

  private void runShowMessageCompleteSetPinCode(String HASH_CODE, boolean showTouchMessage){
      if(view != null)view.showMessageCompleteSetPinCode(HASH_CODE, showTouchMessage);
  }

  private void viewShowMessageCompleteSetPinCode(String HASH_CODE, boolean showTouchMessage){
    if(handler != null)handler.post(() -> runShowMessageCompleteSetPinCode(HASH_CODE, showTouchMessage));
  }
  private void runShowMessageWrongCodeInput(String message){
      if(view != null)view.showMessageWrongCodeInput(message);
  }

  private void viewShowMessageWrongCodeInput(final String message){
    if(handler != null)handler.post(() -> runShowMessageWrongCodeInput(message));
  }
  private void runShowProgress(){
      if(view != null)view.showProgress();
  }

  private void viewShowProgress(){
    if(handler != null)handler.post(this::runShowProgress);
  }

  /**
   * Pops one queued error and then picks the form. With no PIN set it opens the login form. With
   * server settings loaded, the AUTH_PIN_CODE setting decides. With no server settings, the PIN
   * form is used.
   */
  private void viewShowSignInForm(){
    if(totalErrors.size() > 0){
      viewShowTotalError();
    }

    if (!pinSharedPreference.isPinAlreadySet()) {
        viewOpenSignInByLoginForm();
    } else if (app.serverSettings != null) {
        if (androidx.mediarouter.media.CommonCalls
                .settingEquals(SettingKey.AUTH_PIN_CODE, functionalitySettings, "Auth", "1")) {
            viewOpenSignInByPinForm();
        } else {
            viewOpenSignInByLoginForm();
        }
    } else {
        viewOpenSignInByPinForm();
    }


    // After the form choice is posted, this hides progress and releases held pushes.
    viewHideProgress();

    MBSClient.getAppContext().getPushManager().handlePendingPushes();
  }

  /**
   * The head is removed even when it is null, so a null entry is skipped without a message. Only
   * one error is shown per call.
   */
  private void runShowTotalError(){
      if(view != null && totalErrors.size() > 0) {
          if (totalErrors.get(0) != null)
              view.showErrorAndMakeAuth(totalErrors.get(0).message.text);
          totalErrors.remove(0);
      }
  }
  private void viewShowTotalError(){
    if(handler != null)handler.post(this::runShowTotalError);
  }
  private void runShowScreenPayControlAuth(String signatureId, String pcKeyId){
      if(view != null)view.showScreenPayControlAuth(signatureId, pcKeyId, loginStage);
  }
  private void viewShowScreenPayControlAuth(String signatureId, String pcKeyId){
    if(handler != null)handler.post(() -> runShowScreenPayControlAuth(signatureId, pcKeyId));
  }
  /**
   * Called back by the key migration check. An expired key shows a warning and ends in ERROR
   * without re-entering continueProcessSignIn.
   */
  private void runSelectSignatureMethodResult(boolean pcKeyExpired){
    if(pcKeyExpired){
      viewShowErrorAndMakeAuth(ActionFlow.getPayControlUsedWarning());
      loginState = AuthLoginStep.ERROR;
    }else {
      loginState = AuthLoginStep.PAYCONTROL_SCREEN;
      viewShowScreenPayControlAuth(selectedMethod.id, selectedMethod.pcKeyId);
    }
  }

  /**
   * Saves the fingerprint hash and marks the user as using fingerprint sign-in.
   */
  @Override
  public void saveHashAndNotifyUserAboutIt(String hash) {
      pinSharedPreference.saveTouchPinHash(hash);
      saveUserTouchPreference(true);
  }
  @Override
  public void saveUserTouchPreference(boolean used) {
      pinSharedPreference.setUserUsedTouch(used);
  }

  //presenter interface
  @Override
  public void onViewAttached(AuthView view) {
    // Each attach creates a fresh handler. continueInitData then resumes whatever state was
    // reached, including a sign-in left part-way while no view was attached.
    this.view = view;
    handler = new Handler(Looper.getMainLooper());
    continueInitData();
  }

  @Override
  public void onViewDetached() {
    // Tasks already posted still run, but they find view null and do nothing.
    view = null;
    handler = null;
  }

  @Override
  public void onAppTermsAccepted(){
    // Once the date is stored, later launches start IDLE. firstEnter marks this launch.
    appSharedPreference.setTermsAgreementDate(System.currentTimeMillis());
    app.firstEnter = true;
    state = State.IDLE;
    continueInitData();
  }
  @Override
  public void onPushRegistrationFailed(String message){
    // Ignored unless init data is still loading, so a late push result cannot reopen the form
    // during a sign-in.
    if(state == State.LOADING_INIT_DATA) {
      totalErrors.add(new DocumentError(message));
      showSignInForm();
    }
  }

  @Override
  public void onPushRegistrationComplete(){
    if(state == State.LOADING_INIT_DATA) {
     showSignInForm();
    }
  }

  @Override
  public void continueInitData(){
    // LOADING_INIT_DATA does nothing, so reattaching during loading does not start a second load.
    switch (state) {
      case APP_TERMS_ACCEPTANCE:
        viewAppTermsAgreementDialog();
        break;
      case IDLE:
        state = State.LOADING_INIT_DATA;
        viewShowProgress();
        initialDataLoader.loadConfig();
        break;
      case LOADED_INIT_DATA:
        viewShowSignInForm();
        break;
      // Resumes the sign-in by replaying continueProcessSignIn with the current loginState.
      case SIGNING_UP:
      case SIGNED_UP:
        continueProcessSignIn();
        break;
      case LOADING_INIT_DATA:
        break;
    }
  }

  @Override
  public void onServerHostChanged() {
    // Everything stored for the old host is dropped before config is loaded again.
    logoutAndClearAppData();
    state = State.LOADING_INIT_DATA;
    viewShowProgress();
    initialDataLoader.loadConfig();
  }

  @Override
  public String getCurrentLogin(){
    return loginString;
  }

  @Override
  public void signInByLogin(boolean isDemoMode, String loginString, String password) {
    // A second call while a sign-in is running is ignored.
    if(state == State.SIGNING_UP) return;
    AuthPresenter.this.loginString = loginString;
    AuthPresenter.this.isDemoMode = isDemoMode;
    pinVerification = null;
    app.token = null;
    ((CookieJarImpl) okHttpClient.cookieJar()).restore(CookieStorage.readCookies(appSharedPreference));
    state = State.SIGNING_UP;
    loginState = AuthLoginStep.SIGN_IN_START;
    loginStage = LoginStage.AUTH;
    viewShowProgress();
    String appInstanceKey = CookieStorage.getAppInstanceKey(app.context);
    if(isDemoMode) {
      mLoginInterractorImpl.demoLogin(loginString, password, appInstanceKey);
    }
    else {
      mLoginInterractorImpl.login(loginString, password, appInstanceKey);
    }
  }

  @Override
  public void signInByPin(String pin, boolean isSetupPin) {
    // Sign-in clears the token and restores cookies. Setup keeps the current token because setPin
    // sends it.
    if(!isSetupPin){
      app.token = null;
      ((CookieJarImpl) okHttpClient.cookieJar()).restore(CookieStorage.readCookies(appSharedPreference));
    }
    state = State.SIGNING_UP;
    loginState = AuthLoginStep.SIGN_IN_START;
    loginStage = LoginStage.AUTH;
    viewShowProgress();
    if(!isSetupPin) {
      mPinInterractorImpl.signinByPin(pin, CookieStorage.getAppInstanceKey(app.context), pinSharedPreference.readPinSalt());
    }else{
      // Setup creates a random salt, gets the hash from setPin and stores the salt for later PIN
      // sign-ins. The hash is kept for fingerprint use only when the server allows it.
      String salt = UUID.randomUUID().toString();
      HASH_CODE = mPinInterractorImpl.setPin(pin, app.token, CookieStorage.getAppInstanceKey(app.context), salt);
      if (pinSharedPreference.isAllowServerTouchForUser()) {
          pinSharedPreference.saveTouchPinHash(HASH_CODE);
      }
        pinSharedPreference.savePinSalt(salt);
    }
  }

    /**
     * Works like the two-argument form, except that fromTouchId signs in with the stored
     * fingerprint hash instead of the PIN, and setup reuses the stored salt instead of creating a
     * new one.
     */
    @Override
    public void signInByPin(String pin, boolean isSetupPin, boolean fromTouchId) {
        if (!isSetupPin) {
            app.token = null;
            ((CookieJarImpl) okHttpClient.cookieJar()).restore(CookieStorage.readCookies(appSharedPreference));
        }
        state = State.SIGNING_UP;
        loginState = AuthLoginStep.SIGN_IN_START;
        loginStage = LoginStage.AUTH;
        viewShowProgress();
        if (!isSetupPin) {
          if(!fromTouchId) {
            mPinInterractorImpl.signinByPin(pin, CookieStorage.getAppInstanceKey(app.context), pinSharedPreference.readPinSalt());
          }else{
            mPinInterractorImpl.signinByHash(pinSharedPreference.readTouchPinHash(), CookieStorage.getAppInstanceKey(app.context), pinSharedPreference.readPinSalt());
          }
        } else {
            HASH_CODE = mPinInterractorImpl.setPin(pin, app.token, CookieStorage.getAppInstanceKey(app.context), pinSharedPreference.readPinSalt());
            if (pinSharedPreference.isAllowServerTouchForUser()) {
                pinSharedPreference.saveTouchPinHash(HASH_CODE);
            }
        }
    }

    /**
     * A PayControl failure is handled exactly like a cancel.
     */
    @Override
  public void onPayControlAuthFailed(){
    cancelPayControlAuth();
  }

  @Override
  public void onFingerprintRecognized(){
    // Saves the pending hash only if fingerprintAuthenticateAndSaveHash set one, then continues
    // the sign-in.
    if(!TextUtils.isEmpty(pinHash))saveHashAndNotifyUserAboutIt(pinHash);
    continueSignInAfterSetPin();
    pinHash = null;
  }

  @Override
  public void onFingerprintRecognitionStopped(){
    pinHash = null;
  }

  @Override
  public void onFingerprintRecognitionCancelled(){
    pinHash = null;
  }

  @Override
  public void onFingerprintRecognitionFailed(){
    // Records that fingerprint is not used and still continues the sign-in.
    saveUserTouchPreference(false);
    continueSignInAfterSetPin();
    pinHash = null;
  }

    @Override
  public void fingerprintAuthenticateAndSaveHash(String pinHash, FingerprintAuthenticator authenticator) {
      // Without the stored key or a cipher, fingerprint is marked unused and the sign-in continues
      // without a prompt. Otherwise the hash is held and this presenter receives the authenticator
      // callbacks.
      Cipher cipher = null;
      boolean isKeyPresent = BiometricSupport.hasKey(KEY_NAME);
      if(isKeyPresent) {
          cipher = BiometricSupport.initCipher(KEY_NAME, null);
      }
      if (isKeyPresent && cipher != null) {
          this.pinHash = pinHash;
          authenticator.authenticate(cipher, this);
      } else {
          saveUserTouchPreference(false);
          continueSignInAfterSetPin();
      }
  }

  @Override
  public void continueSignInAfterSetPin(){
    // SETUP_PIN_COMPLETED moves on to LOAD_ADDITIONAL_DATA_STOP. Any other step is replayed as it
    // is.
    if(loginState == AuthLoginStep.SETUP_PIN_COMPLETED)
      loginState = AuthLoginStep.LOAD_ADDITIONAL_DATA_STOP;
    continueProcessSignIn();
  }

  @Override
  public void resetPin() {
    pinSharedPreference.setPinAfterLogin(false);
    pinSharedPreference.setPinAlreadySet(false);
    pinSharedPreference.deleteTouchPinHash();
    pinSharedPreference.deletePinSalt();
    viewOpenSignInByLoginForm();
    if(MBSClient.getAppContext().getDBUtility().isVersionsInfoExist("auth", "pin", "reset")) {
      mPinInterractorImpl.resetPin(CookieStorage.getAppInstanceKey(app.context));
    }
  }

  @Override
  public void selectSignatureMethod(GetSignatireMethodsResponse.SignatureConfirmation method) {
    // confiramationInfoDbo is cleared, so a code entered before the next code reply arrives is
    // sent unsigned.
    signatureMethodsShowing = false;
    selectedMethod = method;


    signatureType = selectedMethod.getSignatureType();
    confiramationInfoDbo = null;
    if (selectedMethod.getSignatureType() == GetSignatireMethodsResponse.SignatureType.PAY_CONTROL) {
        // PayControl in online mode V1 needs the licence flag from the MAC step. Without it the
        // user sees an error and the flow stops in ERROR.
        if (MBSClient.getAppContext().getPayControlManager().isOnlineModeV1()
                && !MBSClient.getAppContext().getUserSettings().hasPaycontrolNewLicense()) {

            viewShowErrorAndMakeAuth(LocalizationUtils.formatLocalizedString(app.context, StringIds
                    .pcInternalNoLicenceErrorTmpl, app.context.getString(StringIds.app_name)));
            loginState = AuthLoginStep.ERROR;

        } else {
          MBSClient.getAppContext().getPcKeyMigrationManager().checkKey(selectedMethod.pcKeyId, this::runSelectSignatureMethodResult);
        }
    } else {
      // Every method other than PayControl requests a code, and the reply lands in
      // onConfirmationCodeBySmsSuccess.
      viewShowProgress();
      loginState = AuthLoginStep.SECOND_VERIFICATION_START;
      mLoginInterractorImpl.requestConfirmationCodeBySms(app.token, signatureType, selectedMethod.id,  loginStage);
    }
  }


  @Override
  public void sendCodeAgain() {
    confiramationInfoDbo = null;
    viewShowProgress();
    loginState = AuthLoginStep.SECOND_VERIFICATION_START;
    mLoginInterractorImpl.requestConfirmationCodeBySms(app.token, signatureType, selectedMethod.id,  loginStage);
  }

  @Override
  public void checkCode(String value) {
    loginState = AuthLoginStep.SMS_ETOKEN_CONFIRMATION_START;
    // Signs the code when the code request returned signing data; otherwise it sends the code as
    // typed.
    String authConfirmCode = confiramationInfoDbo != null ? signAuthConfirmCode(value) : value;
    mLoginInterractorImpl.checkCode(app.token, authConfirmCode, selectedMethod.id, loginStage);
    viewShowProgress();
  }

  @Override
  public void continuePayControlAuth() {
    // Installs a locally built verification, so that VERIFICATION_STOP decides between another
    // confirmation round and completion.
    sendMacVerification = new SendDeviceMacResponse.Verification();
    sendMacVerification.nextStep = "0";
    loginState = AuthLoginStep.VERIFICATION_STOP;
    continueProcessSignIn();
  }

  @Override
  public void cancelPayControlAuth() {
    // Abandons the sign-in and shows the form that viewShowSignInForm chooses.
    state = State.OPENED_LOGIN_FORM;
    loginState = AuthLoginStep.SIGN_IN_START;
    loginStage = null;
    isAuthConfirmRequired = false;
    viewHideProgress();
    viewShowSignInForm();
  }

  @Override
  public void cancelSelectSignatureMethod(){
    state = State.OPENED_LOGIN_FORM;
    loginState = null;
    signInVerification = null;
    sendMacVerification = null;
    signatureMethods = null;
    value_Sms_EtokenCode_CardCode = null;
    signatureType = null;
    totalErrors.clear();
    signatureMethodsShowing = false;
    if(loginStage == LoginStage.CONFIRM_AUTH) {
      openSignInForm();
    }else {
      isAuthConfirmRequired = false;
      loginStage = null;
      viewHideProgress();
    }
  }

  @Override
  public void cancelSetupPinCode(){
    if(loginState == AuthLoginStep.SETUP_PIN_START){
      pinSharedPreference.setPinAfterLogin(false);
      pinSharedPreference.setPinAlreadySet(false);
      loginState = AuthLoginStep.LOAD_ADDITIONAL_DATA_STOP;
      continueProcessSignIn();
    }else if( loginState == AuthLoginStep.SETUP_PIN_COMPLETED){
      loginState = AuthLoginStep.LOAD_ADDITIONAL_DATA_STOP;
      continueProcessSignIn();
    } else if (loginState == AuthLoginStep.NEED_CHANGE_PASSWORD) {
      state = State.OPENED_LOGIN_FORM;
      loginState = AuthLoginStep.SIGN_IN_START;
    }else if (loginState == AuthLoginStep.OPENED_SMS_ETOKEN_SCREEN) {
      state = State.OPENED_LOGIN_FORM;
      loginState = AuthLoginStep.SIGN_IN_START;
    }else{
      state = State.OPENED_LOGIN_FORM;
      loginState = AuthLoginStep.SIGN_IN_START;
    }
  }

  @Override
  public void openSignInByLoginForm(){
    // During the login form or a sign-in, this reopens the login form. Outside them, with a
    // sign-in step recorded, it clears PIN data and continues to the main screen.
    if(state == State.OPENED_LOGIN_FORM
        || state == State.SIGNING_UP)
      viewOpenSignInByLoginForm();
    else if(loginState != null){
      pinSharedPreference.setPinAfterLogin(false);
      pinSharedPreference.setPinAlreadySet(false);
      pinSharedPreference.deletePinSalt();
      loginState = AuthLoginStep.LOAD_ADDITIONAL_DATA_STOP;
      continueProcessSignIn();
    }
  }

  @Override
  public void openSignInForm(){
    showSignInForm();
  }

  @Override
  public boolean isStateMatchPush(){
    return state == State.OPENED_LOGIN_FORM
        || (state == State.SIGNING_UP
        && loginState == AuthLoginStep.OPENED_SMS_ETOKEN_SCREEN);
  }

  /*
   * The view steps under the names AuthPresenterTask and AuthPresenterStringTask run them by.
   */
  static void openScreenToSetupLoginPin(AuthPresenter presenter) {
    // Each static helper only forwards to the matching run* method of the given presenter.
    presenter.runOpenScreenToSetupLoginPin();
  }

  static void showTotalError(AuthPresenter presenter) {
    presenter.runShowTotalError();
  }

  static void showDialogChangePassword(AuthPresenter presenter) {
    presenter.runShowDialogChangePassword();
  }

  static void hideTouchInFragment(AuthPresenter presenter) {
    presenter.runHideTouchInFragment();
  }

  static void showProgress(AuthPresenter presenter) {
    presenter.runShowProgress();
  }

  static void continueProcessSignIn(AuthPresenter presenter) {
    presenter.runContinueProcessSignIn();
  }

  static void openSignInByPinForm(AuthPresenter presenter) {
    presenter.runOpenSignInByPinForm();
  }

  static void showAppTermsAgreementDialog(AuthPresenter presenter) {
    presenter.runAppTermsAgreementDialog();
  }

  static void hideProgress(AuthPresenter presenter) {
    presenter.runHideProgress();
  }

  static void showSignInByLoginForm(AuthPresenter presenter) {
    presenter.runOpenSignInByLoginForm();
  }

  static void openMainScreen(AuthPresenter presenter) {
    presenter.runOpenMainScreen();
  }

  static void showDialogSelectSignatureMethods(AuthPresenter presenter, String value) {
    presenter.runShowDialogSelectSignatureMethods(value);
  }

  static void showErrorAndMakeAuth(AuthPresenter presenter, String value) {
    presenter.runShowErrorAndMakeAuth(value);
  }

  static void showMessageWrongCodeInput(AuthPresenter presenter, String value) {
    presenter.runShowMessageWrongCodeInput(value);
  }

  static void showError(AuthPresenter presenter, String value) {
    presenter.runShowError(value);
  }

  static void showErrorAndOpenSignInForm(AuthPresenter presenter, String value) {
    presenter.runShowErrorAndOpenSignInForm(value);
  }

  static void showMessageRestoreTouch(AuthPresenter presenter, String value) {
    presenter.runShowMessageRestoreTouch(value);
  }

  static void showErrorAndCloseApp(AuthPresenter presenter, String value) {
    presenter.runShowErrorAndCloseApp(value);
  }

  static void showMessageAndContinueSignIn(AuthPresenter presenter, String title, String message) {
    presenter.runShowMessageAndContinueSignIn(title, message);
  }

  static void showScreenPayControlAuth(AuthPresenter presenter, String signatureId, String pcKeyId) {
    presenter.runShowScreenPayControlAuth(signatureId, pcKeyId);
  }
}
