/*
 * Base for classes that call the REST API. It holds the Retrofit-built API interface, turns error
 * response bodies into typed error models, and shows progress, network and error dialogs. Each
 * error getter asks the shared Retrofit instance for a converter to its model class and parses the
 * body. If parsing throws IOException, the getter returns a model built from the unexpected-error
 * text and code instead. The progress dialog, the no-network alert and the ConnectivityManager are
 * created on first use and kept per instance, so they stay tied to the Context from that first
 * call.
 */
package com.solvebex.youcheck.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;

import com.solvebex.youcheck.App;
import com.solvebex.youcheck.R;
import com.solvebex.youcheck.request.errors.CompleteResetErrors;
import com.solvebex.youcheck.request.errors.EthnicityErrorModel;
import com.solvebex.youcheck.request.errors.GetLatestTaCErrorModel;
import com.solvebex.youcheck.request.errors.LoginErrors;
import com.solvebex.youcheck.request.errors.RegisterErrors;
import com.solvebex.youcheck.request.errors.ResetTokenErrorModel;
import com.solvebex.youcheck.request.errors.UpdateFcmTokenErrors;
import com.solvebex.youcheck.request.errors.UserFullInfoErrors;
import com.solvebex.youcheck.request.errors.UserModelErrors;
import com.solvebex.youcheck.request.models.ErrorModel;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class BaseInteractor {

    /**
     * Created by startProgressDialog; stopProgressDialog assumes it already exists.
     */
    private ProgressDialog progressDialog;
    private AlertDialog alertDialog;
    private ConnectivityManager cm;

    /**
     * Obtained once in the constructor and used by subclasses for their requests.
     */
    protected YouCheckApiInterface youCheckApiInterface;

    protected BaseInteractor() {
        youCheckApiInterface = RestApiAdapter.getApi();
    }

    protected Retrofit getRetrofitInstance() {
        return RestApiAdapter.getInstance();
    }

    @Nullable
    protected ErrorModel getError(ResponseBody body) {
        ErrorModel error = null;
        // The converter comes from whichever converter factory the shared Retrofit instance
        // registered for ErrorModel, so the body is parsed the same way as successful responses.
        Converter<ResponseBody, ErrorModel> converter = getRetrofitInstance().responseBodyConverter(ErrorModel.class, ErrorModel.class.getAnnotations());
        try {
            error = converter.convert(body);
        } catch (IOException e) {
            e.printStackTrace();
            // A read or parse failure yields an error model with the "Unexpected error" text and
            // code "999" instead of an exception, so callers still have something to show.
            error = new ErrorModel(Constants.UNEXPECTED_ERROR, Constants.UNEXPECTED_ERROR_CODE);
        }
        return error;
    }

    @Nullable
    protected RegisterErrors getRegisterError(ResponseBody body) {
        RegisterErrors error = null;
        Converter<ResponseBody, RegisterErrors> converter = getRetrofitInstance().responseBodyConverter(RegisterErrors.class, RegisterErrors.class.getAnnotations());
        try {
            error = converter.convert(body);
        } catch (IOException e) {
            e.printStackTrace();
            error = new RegisterErrors(Constants.UNEXPECTED_ERROR, Constants.UNEXPECTED_ERROR_CODE);
        }
        return error;
    }

    @Nullable
    protected LoginErrors getLoginError(ResponseBody body) {
        LoginErrors error = null;
        Converter<ResponseBody, LoginErrors> converter = getRetrofitInstance().responseBodyConverter(LoginErrors.class, LoginErrors.class.getAnnotations());
        try {
            error = converter.convert(body);
        } catch (IOException e) {
            e.printStackTrace();
            error = new LoginErrors(Constants.UNEXPECTED_ERROR, Constants.UNEXPECTED_ERROR_CODE);
        }
        return error;
    }

    @Nullable
    protected UserFullInfoErrors getUserFullInfoError(ResponseBody body) {
        UserFullInfoErrors error;
        Converter<ResponseBody, UserFullInfoErrors> converter = getRetrofitInstance().responseBodyConverter(UserFullInfoErrors.class, UserFullInfoErrors.class.getAnnotations());
        try {
            error = converter.convert(body);
        } catch (IOException e) {
            e.printStackTrace();
            error = new UserFullInfoErrors(Constants.UNEXPECTED_ERROR, Constants.UNEXPECTED_ERROR_CODE);
        }
        return error;
    }

    @Nullable
    protected UserModelErrors getUserModelError(ResponseBody body) {
        UserModelErrors error;
        Converter<ResponseBody, UserModelErrors> converter = getRetrofitInstance().responseBodyConverter(UserModelErrors.class, UserModelErrors.class.getAnnotations());
        try {
            error = converter.convert(body);
        } catch (IOException e) {
            e.printStackTrace();
            error = new UserModelErrors(Constants.UNEXPECTED_ERROR, Constants.UNEXPECTED_ERROR_CODE);
        }
        return error;
    }

    @Nullable
    protected UpdateFcmTokenErrors getUpdateFcmTokenErrors(ResponseBody body) {
        UpdateFcmTokenErrors error;
        Converter<ResponseBody, UpdateFcmTokenErrors> converter = getRetrofitInstance().responseBodyConverter(UpdateFcmTokenErrors.class, UpdateFcmTokenErrors.class.getAnnotations());
        try {
            error = converter.convert(body);
        } catch (IOException e) {
            e.printStackTrace();
            error = new UpdateFcmTokenErrors(Constants.UNEXPECTED_ERROR, Constants.UNEXPECTED_ERROR_CODE);
        }
        return error;
    }

    @Nullable
    protected ResetTokenErrorModel getResetTokenErrors(ResponseBody body) {
        ResetTokenErrorModel error;
        Converter<ResponseBody, ResetTokenErrorModel> converter = getRetrofitInstance().responseBodyConverter(ResetTokenErrorModel.class, ResetTokenErrorModel.class.getAnnotations());
        try {
            error = converter.convert(body);
        } catch (IOException e) {
            e.printStackTrace();
            error = new ResetTokenErrorModel(Constants.UNEXPECTED_ERROR, Constants.UNEXPECTED_ERROR_CODE);
        }
        return error;
    }

    @Nullable
    protected CompleteResetErrors getCompleteResetErrors(ResponseBody body) {
        CompleteResetErrors error;
        Converter<ResponseBody, CompleteResetErrors> converter = getRetrofitInstance().responseBodyConverter(CompleteResetErrors.class, CompleteResetErrors.class.getAnnotations());
        try {
            error = converter.convert(body);
        } catch (IOException e) {
            e.printStackTrace();
            error = new CompleteResetErrors(Constants.UNEXPECTED_ERROR, Constants.UNEXPECTED_ERROR_CODE);
        }
        return error;
    }

    @Nullable
    protected EthnicityErrorModel getEthnicityErrors(ResponseBody body) {
        EthnicityErrorModel error;
        Converter<ResponseBody, EthnicityErrorModel> converter = getRetrofitInstance().responseBodyConverter(EthnicityErrorModel.class, EthnicityErrorModel.class.getAnnotations());
        try {
            error = converter.convert(body);
        } catch (IOException e) {
            e.printStackTrace();
            error = new EthnicityErrorModel(Constants.UNEXPECTED_ERROR, Constants.UNEXPECTED_ERROR_CODE);
        }
        return error;
    }

    @Nullable
    protected GetLatestTaCErrorModel getLatestTaCErrors(ResponseBody body) {
        GetLatestTaCErrorModel error;
        Converter<ResponseBody, GetLatestTaCErrorModel> converter = getRetrofitInstance().responseBodyConverter(GetLatestTaCErrorModel.class, GetLatestTaCErrorModel.class.getAnnotations());
        try {
            error = converter.convert(body);
        } catch (IOException e) {
            e.printStackTrace();
            error = new GetLatestTaCErrorModel(Constants.UNEXPECTED_ERROR, Constants.UNEXPECTED_ERROR_CODE);
        }
        return error;
    }

    protected void showNetworkError(Context context) {
        // The network message pairs the "Network error" text with code "888", kept apart from the
        // unexpected-error code "999".
        new ErrorModel(Constants.NETWORk_ERROR, Constants.NETWORK_ERROR_CODE).showMessage(context);
    }

    protected void showUnexpectedError(Context context) {
        new ErrorModel(Constants.UNEXPECTED_ERROR, Constants.UNEXPECTED_ERROR_CODE).showMessage(context);
    }

    public void showErrorOnFailure(Context context, Throwable t) {
        t.printStackTrace();
        // Only SocketException and UnknownHostException count as network problems. Any other
        // throwable shows the unexpected-error message, including SocketTimeoutException, which is
        // not a SocketException.
        if (t instanceof SocketException || t instanceof UnknownHostException) {
            showNetworkError(context);
        } else {
            showUnexpectedError(context);
        }
    }

    public void startProgressDialog(Context context) {
        // The dialog is reused across calls, so it stays bound to the Context of the first call.
        // Its title and non-cancelable state are reset on every call, so only stopProgressDialog
        // can close it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setTitle("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void stopProgressDialog() {
        // Throws NullPointerException if startProgressDialog was never called on this instance.
        progressDialog.dismiss();
    }

    public void sendUserToRelog(Context context) {
        // The session token is cleared both by setting it to an empty string and through
        // removeToken before the host clears its back stack.
        App.getInstance().setToken("");
        App.getInstance().removeToken();
        ((FragmentUtilityInterface) context).popThemAllAndStartFragment(1, null);
    }

    public boolean isNetworkAvailable(Context context) {
        // The ConnectivityManager is taken from the first Context passed in and cached.
        if (cm == null)
            cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean isConnected = true;

        // A null active network means no default network at all. A network that is still
        // connecting counts as available, so the method returns true for it.
        if (cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
            isConnected = false;
            // The alert is built once and shown again on each later call that finds no network.
            if (alertDialog == null) {
                alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setTitle(context.getString(R.string.error_no_network_title));
                alertDialog.setMessage(context.getString(R.string.error_no_network_description));
                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
            alertDialog.show();
        }

        return isConnected;
    }
}
