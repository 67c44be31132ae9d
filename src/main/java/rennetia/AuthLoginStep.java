package rennetia;

import java.util.List;

import app.rennetia.error.RenneTiaError;

/**
 * Step of the login that checks the licenses of the crypto provider: it receives either the
 * licenses from the server or the error of the request.
 */
public interface AuthLoginStep {

    void onResult(RenneTiaError error);

    void syncLicenses(List licenses);
}
