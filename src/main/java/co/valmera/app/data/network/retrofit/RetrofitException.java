package co.valmera.app.data.network.retrofit;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * A failed call: the HTTP status (0 when no reply came) and the server's message.
 */
public class RetrofitException extends RuntimeException {

    private final int httpCode;
    @Nullable
    private final String errorMessage;

    public RetrofitException(int httpCode, @Nullable String errorMessage, @Nullable Throwable cause) {
        super(errorMessage, cause);
        this.httpCode = httpCode;
        this.errorMessage = errorMessage;
    }

    /** Wraps whatever a call failed with: an HTTP error keeps its code and the body's "message". */
    public static RetrofitException from(Throwable throwable) {
        if (throwable instanceof RetrofitException) return (RetrofitException) throwable;
        if (throwable instanceof HttpException) {
            Response<?> response = ((HttpException) throwable).response();
            String message = null;
            try {
                if (response != null && response.errorBody() != null) {
                    JsonElement body = JsonParser.parseString(response.errorBody().string());
                    if (body.isJsonObject() && body.getAsJsonObject().has("message")) {
                        message = body.getAsJsonObject().get("message").getAsString();
                    }
                }
            } catch (IOException | RuntimeException ignored) {
                // an unreadable body leaves the message out
            }
            return new RetrofitException(((HttpException) throwable).code(), message, throwable);
        }
        return new RetrofitException(0, throwable.getMessage(), throwable);
    }

    @Nullable
    public String errorMessage() {
        return errorMessage;
    }

    @Nullable
    public String getErrorMessage() {
        return errorMessage;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public int getErrorCode() {
        return httpCode;
    }

    public int errorCode() {
        return httpCode;
    }

    public int getStatusCode() {
        return httpCode;
    }
}
