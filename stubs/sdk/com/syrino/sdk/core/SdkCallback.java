// Stand-in for the video-meeting SDK: the result of a request, delivered on the main thread.
package com.syrino.sdk.core;

public interface SdkCallback<T> {

    void onSuccess(T result);

    void onError(ErrorInfo error);

    class ErrorInfo {
        private final int code;
        private final String message;
        private final int respMessageId;

        /** respMessageId: the message id of the request that failed. */
        public ErrorInfo(int code, String message, int respMessageId) {
            this.code = code;
            this.message = message;
            this.respMessageId = respMessageId;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public int getRespMessageId() {
            return respMessageId;
        }

        @Override
        public String toString() {
            return "ErrorInfo{code=" + code + ", message=" + message + ", respMessageId=" + respMessageId + "}";
        }
    }
}
